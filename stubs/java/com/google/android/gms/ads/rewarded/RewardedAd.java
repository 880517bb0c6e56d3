// Stand-in for Google Mobile Ads (old API): an ad network with no fill. Each loadAd reports
// onRewardedAdFailedToLoad to its callback (posted to the main thread).
package com.google.android.gms.ads.rewarded;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;

public class RewardedAd {

    private static final int NO_FILL = 3;

    public RewardedAd(Context context, String adUnitId) {
    }

    public void loadAd(AdRequest request, RewardedAdLoadCallback callback) {
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(
                () -> callback.onRewardedAdFailedToLoad(new LoadAdError(NO_FILL, "No fill")));
    }
}
