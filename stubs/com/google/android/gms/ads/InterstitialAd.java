/* Stand-in for Google Mobile Ads, which no registry here serves: it loads and shows no ad; see README.md. */
package com.google.android.gms.ads;

import android.content.Context;

/**
 * Never loaded, so the app never shows it.
 */
public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest adRequest) {
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
