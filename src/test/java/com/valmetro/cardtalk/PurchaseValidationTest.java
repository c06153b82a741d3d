/*
 * Tests that splash re-checks a stored purchase with the licence server when it starts. Setup
 * resets the process, prepares WorkManager, starts the card server that records every request,
 * runs splash once so the defaults exist, then empties the request log. launchAndAwaitAnswer
 * starts splash and runs the main looper until the progress spinner hides. verifyRequests keeps
 * only the requests sent to the verify host. The tests cover a refused pro purchase, the week
 * between checks and an unreachable server.
 */
package com.valmetro.cardtalk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URLEncoder;
import java.util.List;
import java.util.stream.Collectors;

import cardserver.CardServer;

/** Re-validation of a purchase (pro, or lite without ads) when splash starts. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseValidationTest {
    /**
     * One day in milliseconds, kept as long because it is subtracted from System.currentTimeMillis
     * to move the last check time.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;
    private Context ctx;
    private SharedPreferences prefs;
    private CardServer server;

    @Before
    public void freshProcess() {
        Host.freshProcess();
        ctx = RuntimeEnvironment.getApplication();
        prefs = ctx.getSharedPreferences("GeneralSettings", Context.MODE_PRIVATE);
        Host.initWorkManager();
        server = CardServer.start();
        Robolectric.buildActivity(splash.class).setup(); // the first run writes the defaults
        // 300 ms of looper time lets the first run finish before the request log is emptied, so
        // every count below starts at zero.
        Host.idle(300);
        server.clearRequests();
    }

    @Test
    public void proPurchaseIsRefusedByLicenceServerAndMarkedUnverified() throws Exception {
        // Purchase data stored as the response, which the licence server refuses.
        String purchase = "{\"orderId\":\"GPA.1\",\"productId\":\"valmetro.cardtalk.pro\",\"purchaseState\":0}";
        prefs.edit().putString("VersionType", "pro").putBoolean("NoADVT", true).putBoolean("PurchaseVerified", true)
                .putString("PurchaseInfoResponseData", purchase).putString("PurchaseInfoSignature", "c2ln+/=").commit();

        launchAndAwaitAnswer();
        List<String> asked = verifyRequests();
        assertEquals(1, asked.size());
        // The request carries the URL-encoded purchase data, then the signature with its +, / and
        // = percent-encoded, then the device name.
        assertTrue(asked.get(0), asked.get(0).contains("?jsonResponse=" + URLEncoder.encode(purchase, "utf-8")
                + "&signature=" + URLEncoder.encode("c2ln+/=", "utf-8") + "&devicename="));
        // A refusal clears the verified flag that setup had set.
        assertFalse(prefs.getBoolean("PurchaseVerified", true));
        assertEquals("only a verified answer stamps the time", 0L, prefs.getLong("PurchaseLastValidated", -1));

        // Because the purchase stays unverified, the next start sends a second verify request.
        launchAndAwaitAnswer();
        assertEquals("still unverified, so asked again", 2, verifyRequests().size());
    }

    @Test
    public void askedOnlyWhenDueAndAnUnreachableServerStaysOnSplash() throws Exception {
        assertTrue("lite with ads is never validated", verifyRequests().isEmpty());

        // NoADVT makes a lite install eligible for checks; a stamp one day old is still inside the
        // week, so no request is expected.
        prefs.edit().putBoolean("NoADVT", true).putLong("PurchaseLastValidated", System.currentTimeMillis() - DAY).commit();
        Robolectric.buildActivity(splash.class).setup();
        Host.idle(300);
        assertTrue("validated within the week", verifyRequests().isEmpty());

        // Eight days puts the last check past the week, so this start must ask again.
        prefs.edit().putLong("PurchaseLastValidated", System.currentTimeMillis() - 8 * DAY).commit();
        // The empty loop body is intended: each call removes one queued intent, so the check below
        // sees only what this run starts.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) { } // the earlier runs' screens
        // With the server stopped, the verify request cannot be answered.
        CardServer.stop();
        try {
            splash s = launchAndAwaitAnswer();
            // Another second of looper time lets the error text appear.
            Host.idle(1000);
            TextView error = s.findViewById(R.id.splashError);
            assertEquals(View.VISIBLE, error.getVisibility());
            assertEquals(ctx.getString(R.string.splashErrorMessage) + "\nError Code: (NC1517)", error.getText().toString());
            // An unreachable server keeps the app on splash instead of moving on.
            assertNull(shadowOf(s).getNextStartedActivity());
        } finally {
            // Restarted in finally so the server runs again even if an assertion above failed.
            server = CardServer.start();
        }
    }

    /** Starts splash and lets the main looper run until the verify request has its answer (the spinner stops). */
    private splash launchAndAwaitAnswer() throws InterruptedException {
        splash s = Robolectric.buildActivity(splash.class).setup().get();
        View spinner = s.findViewById(R.id.progressbar);
        // Wall-clock deadline of 30 s for the verify answer.
        long end = System.currentTimeMillis() + 30_000;
        // The spinner stays visible while the verify request is pending, so its hiding marks the
        // answer.
        while (spinner.getVisibility() == View.VISIBLE) {
            if (System.currentTimeMillis() > end) fail("no answer from the licence server");
            Host.idle(10);
            Thread.sleep(10);
        }
        return s;
    }

    private List<String> verifyRequests() {
        // Splash also fetches card data, so only verify-host requests are counted.
        return server.requests().stream().filter(u -> u.startsWith("https://verify.example/")).collect(Collectors.toList());
    }
}
