// Stand-in for Google Mobile Ads' InitializationStatus (not served): what MobileAds' stand-in records once initialised.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
