// Stand-in for Google Mobile Ads (an ad service, not rebuilt here): only what the EBC apps call.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdOpened() {
    }
}
