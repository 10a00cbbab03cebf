// Stand-in for the Google Mobile Ads SDK (not served here; ad services are not rebuilt).
package com.google.android.gms.ads;

import android.content.Context;

/** A full-screen ad. The stand-in never loads one, so show() shows nothing. */
public class InterstitialAd {
    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        // no ad server to ask
    }

    public void loadAd(AdRequest request) {
        // no ad to serve: the listener is never told of a loaded ad
    }

    public void setAdListener(AdListener listener) {
        // never called back: no ad loads
    }

    public void show() {
        // nothing loaded, nothing to show
    }
}
