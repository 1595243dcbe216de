/*
 * Stand-in for the Google Mobile Ads SDK: a banner view that takes its unit id and request and
 * shows no ad content.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private String adUnitId;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /**
     * No check that size and unit id are set; the SDK throws.
     */
    public void loadAd(AdRequest request) {
    }
}
