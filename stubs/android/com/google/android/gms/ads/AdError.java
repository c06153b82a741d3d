// Stand-in for the Google Mobile Ads SDK (com.google.android.gms:play-services-ads), which no
// registry reachable here serves; only what billing/AdManager and its callbacks use. This
// stand-in ad service has no ads: it initialises and answers every ad load with "no fill".
package com.google.android.gms.ads;

/** An error of the ad service: a code, a message and the domain the code belongs to. */
public class AdError {

    private final int code;
    private final String message;
    private final String domain;

    public AdError(int code, String message, String domain) {
        this.code = code;
        this.message = message;
        this.domain = domain;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getDomain() {
        return domain;
    }
}
