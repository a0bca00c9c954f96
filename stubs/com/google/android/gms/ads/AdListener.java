// Stand-in for Google Mobile Ads' AdListener: callbacks an ad load ends in.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
