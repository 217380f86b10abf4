// Stand-in for the ad service's SDK entry point (Google Mobile Ads, not served): initialising only records that it happened;
// no ads are ever loaded or shown.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    private static boolean initialized;

    public static synchronized void initialize(Context context) {
        // Only records the call, unlike the real SDK, which initializes its ad services here.
        initialized = true;
    }
}
