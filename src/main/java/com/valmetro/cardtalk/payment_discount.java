/*
 * Runs the screen that sells the pro edition. onCreate wires two buy buttons, and each passes one
 * entry of AppConstants.proProductIds to startPurchase. startPurchase disables both buttons and
 * hands the product to BillingService, whose listener later either records the purchase and closes
 * the screen, or shows a not-completed message and enables the buttons again.
 * AppConstants.preferences is a static shared with the rest of the app, and it is reassigned both
 * in onCreate and in savePurchase. When PaymentLockScreen is on, a LockScreenDialog covers the
 * screen as soon as it is created.
 */
package com.valmetro.cardtalk;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.android.vending.billing.BillingService;
import com.valmetro.cardtalk.billing.AppConstants;
import com.valmetro.cardtalk.billing.LockScreenDialog;

import custom.message.lib.core.SnackbarHelper;


/**
 * Offers the pro edition: one buy button for each of AppConstants.proProductIds. A paid answer
 * from the store writes the purchase preferences that splash re-validates and sets VersionType to
 * "pro"; an unpaid answer changes nothing.
 */
public class payment_discount extends BaseActivity {
    /**
     * The application context, used for BillingService and for reopening preferences in
     * savePurchase, which can run after this screen has finished.
     */
    Context appContext;
    Button buyProButton, buyDiscountedButton, backButton;
    /**
     * Shows the waiting or not-completed text for the purchase attempt in progress.
     */
    TextView statusView;
    BillingService billingService;
    /**
     * Created only when PaymentLockScreen is true, and otherwise left null.
     */
    LockScreenDialog lockScreen;

    private void hideActionBar() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
    }

    /**
     * Both buy buttons change together, so a second purchase cannot be started here while one is
     * waiting for the store's answer.
     */
    private void setBuyButtonsEnabled(boolean enabled) {
        buyProButton.setEnabled(enabled);
        buyDiscountedButton.setEnabled(enabled);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appContext = getApplicationContext();
        applyTheme();
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // requestFeature must run before setContentView or Android throws.
        this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_payment_discount);
        hideActionBar();

        // Points the app-wide static at this screen's preferences file; the lock check at the end
        // of onCreate reads it.
        AppConstants.preferences = getSharedPreferences("GeneralSettings", MODE_PRIVATE);
        billingService = new BillingService(appContext);

        statusView = (TextView) findViewById(R.id.paymentStatus);
        buyProButton = (Button) findViewById(R.id.btnBuyPro);
        buyDiscountedButton = (Button) findViewById(R.id.btnBuyProDiscounted);
        backButton = (Button) findViewById(R.id.btnPaymentBack);

        // proProductIds[0] is the full-price product, [1] the discounted one.
        buyProButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startPurchase(AppConstants.proProductIds[0]);
            }
        });

        buyDiscountedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startPurchase(AppConstants.proProductIds[1]);
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The default of true means the lock is shown unless the key has been set to false.
        if (AppConstants.preferences.getBoolean("PaymentLockScreen", true)) {
            // The parental number lock comes before any purchase. Cancelling it closes this
            // screen; solving it leaves the buy buttons usable.
            lockScreen = new LockScreenDialog(payment_discount.this);
            lockScreen.show();
        }
    }

    /**
     * The store's answer arrives later on the main looper, through onPurchaseFinished.
     */
    private void startPurchase(String productId) {
        // Only the unpaid branch turns the buttons back on, because a paid answer closes the
        // screen.
        setBuyButtonsEnabled(false);
        statusView.setText(R.string.paymentWaiting);
        billingService.launchPurchaseFlow(this, productId, new BillingService.PurchaseListener() {
            @Override
            public void onPurchaseFinished(BillingService.Purchase purchase) {
                // Only purchase.paid decides the branch; every other answer takes the
                // not-completed path.
                if (purchase.paid) {
                    // Stored even if the screen was closed meanwhile, so a paid purchase is never
                    // lost.
                    savePurchase(purchase);
                    // The snackbar and finish are skipped once the activity is finishing or
                    // destroyed; the preferences written just above still take effect on the next
                    // start.
                    if (!isFinishing() && !isDestroyed()) {
                        SnackbarHelper.makeText(payment_discount.this,
                                getString(R.string.paymentThanks),
                                1,
                                SnackbarHelper.TYPE_SUCCESS, false).show();
                        finish();
                    }
                } else if (!isFinishing() && !isDestroyed()) {
                    // An unpaid answer that arrives after the screen has closed is dropped with no
                    // change at all.
                    statusView.setText(R.string.paymentNotCompleted);
                    SnackbarHelper.makeText(payment_discount.this,
                            getString(R.string.paymentNotCompleted),
                            1,
                            SnackbarHelper.TYPE_WARNING, false).show();
                    setBuyButtonsEnabled(true);
                }
            }
        });
    }

    /**
     * Writes the keys splash's first run initialises. PurchaseLastValidated is left alone, so the
     * next splash sends PurchaseInfoResponseData and PurchaseInfoSignature to the verify server.
     */
    private void savePurchase(BillingService.Purchase purchase) {
        // Reopened from the application context so the write does not depend on whatever
        // AppConstants.preferences last held.
        AppConstants.preferences = appContext.getSharedPreferences("GeneralSettings", MODE_PRIVATE);
        SharedPreferences.Editor editor = AppConstants.preferences.edit();
        editor.putString("VersionType", "pro");
        editor.putBoolean("NoADVT", true);
        editor.putBoolean("PurchaseVerified", true);
        // The store's JSON is kept under both PurchaseInfo and PurchaseInfoResponseData, beside
        // its signature.
        editor.putString("PurchaseInfo", purchase.originalJson);
        editor.putString("PurchaseInfoSignature", purchase.signature);
        editor.putString("PurchaseInfoResponseData", purchase.originalJson);
        editor.putLong("PurchaseTime", purchase.purchaseTime);
        // commit writes synchronously, and the callback's finish runs only after it returns, so
        // the next screen already reads VersionType as pro; the boolean result is not checked.
        editor.commit();
    }
}
