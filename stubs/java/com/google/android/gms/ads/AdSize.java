/*
 * Stand-in for com.google.android.gms.ads.AdSize of the Google Mobile Ads SDK (not served to this
 * build). Only the banner size the app asks for.
 */
package com.google.android.gms.ads;

public final class AdSize {

    public static final AdSize BANNER = new AdSize();

    private AdSize() {
    }
}
