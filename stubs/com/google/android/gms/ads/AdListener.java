/*
 * Stand-in for Google Mobile Ads, an ad service that is not rebuilt here: what an ad load tells
 * its listener. Every method does nothing unless overridden.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLoaded() {
    }
}
