// Stand-in for the Google Mobile Ads SDK (not served here; ad services are not rebuilt).
package com.google.android.gms.ads;

/** Ad events. The stand-in never loads an ad, so onAdLoaded is never called. */
public abstract class AdListener {
    public void onAdLoaded() {
    }
}
