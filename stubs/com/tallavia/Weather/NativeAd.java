/*
 * Stand-in for the ad network's native ad, which is not rebuilt here: load() puts an ad view into
 * frameLayoutNativeAd, the word "Ad" on one amber shape inset in the given background colour, and
 * destroy() takes it out.
 */
package com.tallavia.Weather;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class NativeAd {
    private final Activity activity;
    private final TextView adView;

    public NativeAd(final Activity activity) {
        this.activity = activity;
        adView = new TextView(activity);
        adView.setText("Ad");
        adView.setGravity(Gravity.CENTER);
    }

    public void load(final int backgroundColor) {
        adView.setBackground(new LayerDrawable(new Drawable[]{new ColorDrawable(backgroundColor),
                new InsetDrawable(new ColorDrawable(0xFFFFE082), 24)}));
        ((FrameLayout) activity.findViewById(R.id.frameLayoutNativeAd)).addView(adView);
    }

    public void destroy() {
        ((FrameLayout) activity.findViewById(R.id.frameLayoutNativeAd)).removeView(adView);
    }
}
