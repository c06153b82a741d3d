/*
 * Follows a shown interstitial through the load callback that created it. A failed show only drops
 * the ad. A dismissal drops it and at once requests a replacement, so a new ad can already be
 * loading before the next showInterstitial call.
 */
package com.valmetro.cardtalk.billing;

import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

class InterstitialShowCallback extends FullScreenContentCallback {
    final InterstitialLoadCallback loadCallback;
    InterstitialShowCallback(InterstitialLoadCallback loadCallback) {
        this.loadCallback = loadCallback;
    }


    @Override
    public void onAdShowedFullScreenContent() {
        // Called when fullscreen content is shown.
        Log.d("TAG", "The ad was shown.");
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        // With the field cleared, the next showInterstitial starts a new load instead of trying
        // this ad again.
        loadCallback.adManager.interstitialAd = null;
        Log.d("TAG", "The ad failed to show.");
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        
        // The field must be cleared before loadInterstitial runs, because that method only sends a
        // request while the field is null.
        loadCallback.adManager.interstitialAd = null;
        Log.d("TAG", "The ad was dismissed.");

        // Loading the next interstitial
        loadCallback.adManager.loadInterstitial(loadCallback.context);

    }
}
