// Stand-in for the Google Mobile Ads SDK (com.google.android.gms:play-services-ads), which no
// registry reachable here serves; only what billing/AdManager and its callbacks use. This
// stand-in ad service has no ads: it initialises and answers every ad load with "no fill".
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

/** A loaded interstitial ad. This service has none to give, so no instance is ever made. */
public abstract class InterstitialAd {

    /** The service's answer when it has no ad for the request. */
    private static final int ERROR_CODE_NO_FILL = 3;

    /**
     * Asks the service for an ad for the ad unit; the callback hears the answer on the main
     * thread. This service has no ads, so the answer is always a "no fill" load failure.
     */
    public static void load(Context context, String adUnitId, AdRequest request, final InterstitialAdLoadCallback callback) {
        // The context, ad unit ID and request are ignored in this stub, unlike the Mobile Ads SDK,
        // which requests an ad for that unit.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onAdFailedToLoad(new LoadAdError(ERROR_CODE_NO_FILL, "No fill", "com.google.android.gms.ads"));
            }
        });
    }

    public abstract void setFullScreenContentCallback(FullScreenContentCallback callback);

    /** Shows the ad over the activity; the callback set before hears how that goes. */
    public abstract void show(Activity activity);
}
