/*
 * Loads and shows AdMob interstitial and rewarded ads for the app's screens. The constructor reads
 * the ad unit ids from string resources, starts the Mobile Ads SDK and, if asked, begins loading
 * either ad type. Loads are asynchronous. InterstitialLoadCallback and RewardedLoadCallback write
 * the loaded ad, or null, back into this manager's package-private fields. The show callbacks
 * clear those fields when an ad is dismissed and then start the next load. showInterstitial draws
 * over whatever activity the activity field holds, and setActivity can change it.
 */
package com.valmetro.cardtalk.billing;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.valmetro.cardtalk.R;

public class AdManager {


    private Context appContext;
    private Activity activity;
    private String screenName ="";


    /**
     * These are static, so every AdManager instance shares both ids, and each new instance reads
     * them again from resources.
     */
    private static String interstitialAdId ="";
    private static String rewardedAdId ="";

    /**
     * Holds the class name of the context passed to initialize. The callback classes read it
     * directly for their log calls.
     */
    static String logTag ="";

    /**
     * Null means no interstitial is loaded. loadInterstitial sends a request only while this is
     * null.
     */
    InterstitialAd interstitialAd;
    RewardedAd mRewardedAd;
    /**
     * loadRewardedAd and RewardedLoadCallback set these flags together: a load in flight reads
     * loading=true, ready=false, and a successful load reads loading=false, ready=true.
     */
    boolean rewardedLoading = false;
    public boolean rewardedReady = false;
    public String statusMessage = "";


    public AdManager(Context context, Activity activity, String screenName, boolean loadInterstitialAd, boolean loadRewardedAd) {
        this.appContext = context;
        this.activity = activity;
        this.screenName = screenName;
        initialize(context, loadInterstitialAd, loadRewardedAd);
    }


    private void initialize(final Context context,boolean loadInterstitialAd,boolean loadRewardedAd ) {
        interstitialAdId = context.getString(R.string.interstitialAd_id);
        rewardedAdId = context.getString(R.string.rewardedAd_id);
        logTag = context.getClass().getName();

        // Initialize the Mobile Ads SDK.
        MobileAds.initialize(context, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });


        if(loadInterstitialAd) {
            loadInterstitial(context);
        }

        if(loadRewardedAd) {
            loadRewardedAd(context);
        }


    }

    final void loadInterstitial(final Context context) {

        if(interstitialAd==null) {
            AdRequest adRequest = new AdRequest.Builder().build();

            InterstitialAd.load(context, interstitialAdId, adRequest, new InterstitialLoadCallback(this,context));
        }

    }

    final void loadRewardedAd(final Context context) {

        if(mRewardedAd==null) {
            // The flags are set before the request, so the callback's success or failure result
            // replaces them.
            rewardedLoading  = true;
            rewardedReady = false;
            AdRequest adRequest = new AdRequest.Builder().build();

            RewardedAd.load(context, rewardedAdId, adRequest, new RewardedLoadCallback(this,context));
        }

    }


    /**
     * The shared manager shows its ads over this activity, the one in front.
     */
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void showAd(){
        showInterstitial();
    }

    public void showInterstitial() {

        // Shows the interstitial if one is loaded, otherwise starts loading one.

        if (interstitialAd != null) {
            interstitialAd.show(activity);
        } else {
            // With nothing loaded, this call shows nothing and only starts a load. A later call
            // can then show the ad once InterstitialLoadCallback has stored it.
            loadInterstitial(appContext);
            Log.i(logTag,"Ad did not load");
        }
    }


}
