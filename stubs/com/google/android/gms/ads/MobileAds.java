// Stand-in for Google Mobile Ads' MobileAds: records the app id; no ad network is reached.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    private static String appId;

    public static void initialize(Context context, String applicationCode) {
        appId = applicationCode;
    }
}
