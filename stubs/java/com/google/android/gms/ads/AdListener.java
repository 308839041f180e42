/*
 * Stand-in for com.google.android.gms.ads.AdListener of the Google Mobile Ads SDK (not served to
 * this build). Every callback does nothing unless overridden.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }
}
