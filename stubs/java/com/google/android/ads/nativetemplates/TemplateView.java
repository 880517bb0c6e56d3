// Stand-in for the Google native ads templates: a plain FrameLayout usable in layouts. The ad
// network stand-in never serves a native ad, so it stays empty.
package com.google.android.ads.nativetemplates;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class TemplateView extends FrameLayout {

    public TemplateView(Context context) {
        super(context);
    }

    public TemplateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Ignores the ad, unlike the real template, which fills its views.
     */
    public void setNativeAd(UnifiedNativeAd nativeAd) {
    }
}
