// Stand-in for Google Mobile Ads (an ad service, not rebuilt here): only what the EBC apps call.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    /**
     * Does nothing here, unlike the real SDK setup.
     */
    public static void initialize(Context context, String applicationCode) {
    }
}
