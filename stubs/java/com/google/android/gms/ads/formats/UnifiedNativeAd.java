// Stand-in for Google Mobile Ads (old API): an ad network with no fill, so no native ad is ever
// handed out; only the type and its listener exist.
package com.google.android.gms.ads.formats;

public class UnifiedNativeAd {

    public void destroy() {
    }

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd ad);
    }
}
