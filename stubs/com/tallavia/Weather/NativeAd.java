/*
 * Stand-in for the ad network's native ad, which is not rebuilt here: load() puts a blank ad view
 * of the given background colour into frameLayoutNativeAd, and destroy() takes it out.
 */
package com.tallavia.Weather;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

public class NativeAd {
    private final Activity activity;
    private final View adView;

    public NativeAd(final Activity activity) {
        this.activity = activity;
        adView = new View(activity);
    }

    public void load(final int backgroundColor) {
        adView.setBackgroundColor(backgroundColor);
        ((FrameLayout) activity.findViewById(R.id.frameLayoutNativeAd)).addView(adView);
    }

    public void destroy() {
        ((FrameLayout) activity.findViewById(R.id.frameLayoutNativeAd)).removeView(adView);
    }
}
