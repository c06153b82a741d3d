// Stand-in for the Google Mobile Ads SDK (com.google.android.gms:play-services-ads), which no
// registry reachable here serves; only what billing/AdManager and its callbacks use. This
// stand-in ad service has no ads: it initialises and answers every ad load with "no fill".
package com.google.android.gms.ads;

/** Hears what happens to a full-screen ad once show() is called on it. */
public abstract class FullScreenContentCallback {

    public void onAdShowedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdDismissedFullScreenContent() {
    }
}
