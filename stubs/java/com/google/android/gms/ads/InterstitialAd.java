// Stand-in for Google Mobile Ads (old API): an ad network with no fill. Each loadAd reports a
// failure to the listener (posted to the main thread); the ad is never loaded, show() does nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {

    private static final int NO_FILL = 3;

    private AdListener listener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    // The failure goes to the listener set when it is delivered, as callers often set the
    // listener just after calling loadAd.
    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onAdFailedToLoad(new LoadAdError(NO_FILL, "No fill"));
            }
        });
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
