/*
 * Stand-in for com.google.android.gms.ads.AdView of the Google Mobile Ads SDK (not served to this
 * build). An empty FrameLayout, so it can be added to a layout; it shows no ad, and its setters
 * and loadAd do nothing.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest adRequest) {
    }
}
