// Stand-in for Google Mobile Ads (old API): an ad network with no fill. Listener with no-op
// callbacks; the ads here only ever call onAdFailedToLoad(LoadAdError), which passes the error
// code on to onAdFailedToLoad(int), so overrides of either form see the failure.
package com.google.android.gms.ads;

public class AdListener {

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdFailedToLoad(LoadAdError error) {
        onAdFailedToLoad(error.getCode());
    }

    public void onAdLeftApplication() {
    }

    public void onAdOpened() {
    }

    public void onAdLoaded() {
    }

    public void onAdClicked() {
    }

    public void onAdImpression() {
    }
}
