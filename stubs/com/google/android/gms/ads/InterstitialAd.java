// Stand-in for Google Mobile Ads' InterstitialAd: loads never fill, so nothing is ever shown.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

/**
 * Never loads, and show only logs, unlike the real class, which displays ads.
 */
public final class InterstitialAd {
    private final Context context;
    private String adUnitId;
    private boolean loaded;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(AdRequest request) {
        loaded = false;
        Log.i("Ads", "Interstitial " + adUnitId + ": no fill");
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) {
            Log.w("Ads", "Interstitial " + adUnitId + " is not loaded");
        }
    }
}
