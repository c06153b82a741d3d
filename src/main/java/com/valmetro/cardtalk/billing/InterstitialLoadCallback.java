/*
 * Receives the result of one interstitial load request and records it in the AdManager that made
 * the request. On success it stores the ad and attaches an InterstitialShowCallback. On failure it
 * clears the field and logs the error's domain, code and message.
 */
package com.valmetro.cardtalk.billing;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

class InterstitialLoadCallback extends InterstitialAdLoadCallback {

    final AdManager adManager;
    /**
     * The context is kept so that InterstitialShowCallback can request the next ad with the same
     * context after a dismissal.
     */
    final Context context;

    InterstitialLoadCallback(AdManager adManager, Context context) {
        this.adManager= adManager;
        this.context = context;
    }

    @Override
    public void onAdFailedToLoad(LoadAdError adError) {
        // Handle the error
        Log.i(adManager.logTag, adError.getMessage());
        // Clearing the field lets the next loadInterstitial call start a fresh request.
        adManager.interstitialAd = null;

        String error =         String.format("domain: %s, code: %d, message: %s",
                adError.getDomain(),
                adError.getCode(),
                adError.getMessage());

        Log.i(adManager.logTag, error);

    }

    @Override
    public void onAdLoaded(InterstitialAd interstitialAd) {
            adManager.interstitialAd = interstitialAd;
            Log.i(adManager.logTag, "onAdLoaded");
            // The show callback gets this object so it can reach both adManager and context.
            adManager.interstitialAd.setFullScreenContentCallback(new InterstitialShowCallback(this));

    }
}
