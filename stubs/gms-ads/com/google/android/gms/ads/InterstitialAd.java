// Stand-in for Google Mobile Ads (an ad service, not rebuilt here): an interstitial that never fills.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {
    private String adUnitId;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
    }

    /**
     * Never loads or calls a listener, unlike the real ad.
     */
    public void loadAd(AdRequest request) {
        Log.i("Ads", "Interstitial " + adUnitId + ": no fill");
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
