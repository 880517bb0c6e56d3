// Stand-in for the ironSource mediation SDK: an ad network with no fill. loadInterstitial()
// reports onInterstitialAdLoadFailed to the one process-wide interstitial listener (posted to the
// main thread); no interstitial is ever ready and show does nothing. No callback fires unprompted.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

public class IronSource {

    private static final int NO_FILL = 509;

    // Each activity replaces the listener of the one before.
    private static InterstitialListener interstitialListener;

    public enum AD_UNIT {
        REWARDED_VIDEO
    }

    private IronSource() {
    }

    public static void init(Activity activity, String appKey, AD_UNIT... adUnits) {
    }

    public static void setInterstitialListener(InterstitialListener listener) {
        interstitialListener = listener;
    }

    // No rewarded video is ever offered, so this listener is never called.
    public static void setRewardedVideoListener(RewardedVideoListener listener) {
    }

    // The failure goes to the listener current when it is delivered.
    public static void loadInterstitial() {
        new Handler(Looper.getMainLooper()).post(() -> {
            InterstitialListener listener = interstitialListener;
            if (listener != null) {
                listener.onInterstitialAdLoadFailed(new IronSourceError(NO_FILL, "No ads to show"));
            }
        });
    }

    public static boolean isInterstitialReady() {
        return false;
    }

    public static void showInterstitial() {
    }

    public static void onPause(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }
}
