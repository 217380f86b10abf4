/*
 * Process-wide holder that starts the Mobile Ads SDK; init passes the context straight to
 * MobileAds.initialize and keeps no state.
 */
package lb;

import android.content.Context;

import com.google.android.gms.ads.MobileAds;

/**
 * The ad service, started once from MyApplication.
 */
public class AdsManager {

    private static final AdsManager INSTANCE = new AdsManager();

    public static AdsManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        MobileAds.initialize(context);
    }
}
