/*
 * Stand-in for the Google Mobile Ads SDK (an ad network cannot be had here): the listener the
 * app hands to its ads. Only the callbacks the app's code uses.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }

    public void onAdLeftApplication() {
    }
}
