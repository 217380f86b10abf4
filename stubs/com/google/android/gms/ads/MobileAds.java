// Stand-in for the ad service's SDK entry point (Google Mobile Ads, not served): initialising only records that it happened;
// no ads are ever loaded or shown.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.InitializationStatus;

public class MobileAds {

    private static InitializationStatus status;

    public static synchronized void initialize(Context context) {
        status = new InitializationStatus() {
        };
    }

    /** Null until initialize has run. */
    public static synchronized InitializationStatus getInitializationStatus() {
        return status;
    }
}
