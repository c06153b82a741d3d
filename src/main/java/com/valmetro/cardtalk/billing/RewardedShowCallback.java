package com.valmetro.cardtalk.billing;

import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

/**
 * Clears mRewardedAd after a dismissal or failed show, so the null check in loadRewardedAd lets a
 * new request through.
 */
class RewardedShowCallback extends FullScreenContentCallback {
    final RewardedLoadCallback loadCallback;
    RewardedShowCallback(RewardedLoadCallback loadCallback) {
        this.loadCallback = loadCallback;
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        // Called when fullscreen content failed to show.
        Log.d(loadCallback.adManager.logTag, "onAdFailedToShowFullScreenContent");
        // No reload starts on a failed show; only the held ad is dropped.
        loadCallback.adManager.mRewardedAd = null;
    }

    @Override
    public void onAdShowedFullScreenContent() {
        // Called when fullscreen content is shown.
        Log.d(loadCallback.adManager.logTag, "onAdShowedFullScreenContent");
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        // Called when fullscreen content is dismissed.
        loadCallback.adManager.mRewardedAd = null;
        // The field was cleared just above, which must happen before loadRewardedAd, since it
        // returns early while an ad is set.
        Log.d(loadCallback.adManager.logTag, "onAdDismissedFullScreenContent");

        // Load the next rewarded ad.
        loadCallback.adManager.loadRewardedAd(loadCallback.context);

    }
}
