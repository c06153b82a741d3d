// Stand-in for the Google Mobile Ads SDK (com.google.android.gms:play-services-ads), which no
// registry reachable here serves; only what billing/AdManager and its callbacks use. This
// stand-in ad service has no ads: it initialises and answers every ad load with "no fill".
package com.google.android.gms.ads.initialization;

/** The state of the ad service after initialisation (the app reads nothing from it). */
public interface InitializationStatus {
}
