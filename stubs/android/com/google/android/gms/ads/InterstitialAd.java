/*
 * Stand-in for the Google Mobile Ads SDK's full-screen ad. loadAd reports onAdLoaded on the main
 * looper; show() reports onAdOpened then onAdClosed. It never clicks by itself: the user's click
 * on the ad is played by calling getAdListener().onAdLeftApplication().
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
    private AdListener adListener;
    private String adUnitId;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public AdListener getAdListener() {
        return adListener;
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loaded = true;
                if (adListener != null) adListener.onAdLoaded();
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * loaded stays true after showing, so this can show again; the SDK needs a fresh loadAd.
     */
    public void show() {
        if (!loaded) return;
        if (adListener != null) {
            adListener.onAdOpened();
            adListener.onAdClosed();
        }
    }
}
