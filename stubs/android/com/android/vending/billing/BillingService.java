/*
 * Stand-in for the app store's billing service (Google Play in-app billing), which cannot be had
 * in this build. It always answers unpaid: the purchase is not completed. Only a test's own call
 * to answerNextPurchasePaidForTest() makes the next answer paid; no key, preference, intent extra
 * or setting does.
 */
package com.android.vending.billing;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class BillingService {

    /**
     * What the store answers for one purchase request. For an unpaid answer the strings are empty
     * and purchaseTime is 0.
     */
    public static final class Purchase {
        public final boolean paid;
        public final String productId;
        /** The purchase JSON as the store returns it. */
        public final String originalJson;
        public final String signature;
        public final long purchaseTime;

        Purchase(boolean paid, String productId, String originalJson, String signature, long purchaseTime) {
            this.paid = paid;
            this.productId = productId;
            this.originalJson = originalJson;
            this.signature = signature;
            this.purchaseTime = purchaseTime;
        }
    }

    public interface PurchaseListener {
        void onPurchaseFinished(Purchase purchase);
    }

    /**
     * Set only by answerNextPurchasePaidForTest, and cleared by the next purchase request.
     */
    private static boolean nextAnswerPaid = false;

    private final String packageName;

    public BillingService(Context context) {
        packageName = context.getPackageName();
    }

    /**
     * For tests only: the next purchase request answers paid. Every later one answers unpaid
     * again.
     */
    public static void answerNextPurchasePaidForTest() {
        nextAnswerPaid = true;
    }

    /**
     * The answer is delivered later on the main looper, as a real store's would be, never inside
     * this call.
     */
    public void launchPurchaseFlow(Activity activity, final String productId, final PurchaseListener listener) {
        final boolean paid = nextAnswerPaid;
        nextAnswerPaid = false;
        final Purchase purchase = paid ? paidPurchase(productId) : new Purchase(false, productId, "", "", 0);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onPurchaseFinished(purchase);
            }
        });
    }

    private Purchase paidPurchase(String productId) {
        long purchaseTime = System.currentTimeMillis();
        String token = "stand-in-token-" + purchaseTime;
        JSONObject json = new JSONObject();
        try {
            json.put("orderId", "STAND-IN." + purchaseTime);
            json.put("packageName", packageName);
            json.put("productId", productId);
            json.put("purchaseTime", purchaseTime);
            json.put("purchaseState", 0);
            json.put("purchaseToken", token);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The stand-in holds no signing key; the verify server would reject this signature.
        return new Purchase(true, productId, json.toString(), "stand-in-unsigned", purchaseTime);
    }
}
