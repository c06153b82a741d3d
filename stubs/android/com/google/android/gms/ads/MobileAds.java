// Stand-in for the Google Mobile Ads SDK (com.google.android.gms:play-services-ads), which no
// registry reachable here serves; only what billing/AdManager and its callbacks use. This
// stand-in ad service has no ads: it initialises and answers every ad load with "no fill".
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {

    private MobileAds() {
    }

    /** Initialises the ad service and then tells the listener, if one is given, on the main thread. */
    public static void initialize(Context context, final OnInitializationCompleteListener listener) {
        // With no listener nothing is started here, whereas the library still initialises the SDK.
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onInitializationComplete(new InitializationStatus() {
                });
            }
        });
    }
}
