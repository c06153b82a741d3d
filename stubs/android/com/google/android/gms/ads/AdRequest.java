// Stand-in for the Google Mobile Ads SDK (com.google.android.gms:play-services-ads), which no
// registry reachable here serves; only what billing/AdManager and its callbacks use. This
// stand-in ad service has no ads: it initialises and answers every ad load with "no fill".
package com.google.android.gms.ads;

/** A request for an ad, made with AdRequest.Builder. */
public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
