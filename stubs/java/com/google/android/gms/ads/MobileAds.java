// Stand-in for Google Mobile Ads (old API): an ad network with no fill. Initialization
// completes at once (reported on the main thread); rewarded video ads never load.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.reward.RewardedVideoAd;

public class MobileAds {

    private MobileAds() {
    }

    // Calls the listener once per call, posted to the main thread.
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        if (listener == null) {
            return;
        }
        InitializationStatus status = new InitializationStatus() {
        };
        new Handler(Looper.getMainLooper()).post(() -> listener.onInitializationComplete(status));
    }

    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        // A new object each call, unlike the SDK's shared singleton.
        return new RewardedVideoAd();
    }
}
