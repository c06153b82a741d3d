/*
 * Receives the result of one rewarded-ad load and updates the issuing AdManager's ad field and its
 * rewardedLoading and rewardedReady flags. On success it stores the ad, marks it ready and
 * attaches a RewardedShowCallback. On failure it clears the ad and sets both flags to false.
 */
package com.valmetro.cardtalk.billing;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

class RewardedLoadCallback extends RewardedAdLoadCallback {


    final AdManager adManager;
    /**
     * The context is kept so that RewardedShowCallback can start the next load with it after a
     * dismissal.
     */
    final Context context;

    RewardedLoadCallback(AdManager adManager, Context context) {
        this.adManager= adManager;
        this.context = context;
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        // Handle the error.
        Log.d(adManager.logTag, loadAdError.getMessage());
        // A null ad lets the next loadRewardedAd call send a new request.
        adManager.mRewardedAd = null;
        adManager.rewardedLoading = false;
        adManager.rewardedReady = false;
    }

    @Override
    public void onAdLoaded(RewardedAd rewardedAd) {
        adManager.mRewardedAd = rewardedAd;
        Log.d(adManager.logTag, "onAdLoaded");
        adManager.rewardedLoading = false;
        adManager.rewardedReady = true;
        // Attaching the show callback here means that dismissing this ad starts the next rewarded
        // load.
        adManager.mRewardedAd.setFullScreenContentCallback(new RewardedShowCallback(this));

    }
}
