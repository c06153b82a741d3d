/*
 * Checks that opening the Language screen as a lite user makes the app ask for an interstitial.
 * With no ad filled, no activity or dialog appears and the screen stays resumed. A pro edition or
 * the NoADVT flag must stop the request altogether. Each test starts from Host.freshProcess with
 * lite preferences and detects the request by scanning Robolectric's captured log messages.
 */
package com.valmetro.cardtalk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.lifecycle.Lifecycle;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** Lite screens ask for an interstitial; the ad stand-in has no fill, so nothing is shown. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    private static final String ASKED_WITHOUT_AD = "Ad did not load"; // AdManager.showInterstitial with no ad held
    private SharedPreferences prefs;

    @Before
    public void freshProcess() {
        Host.freshProcess();
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("GeneralSettings", Context.MODE_PRIVATE);
        // Lite with NoADVT false is the only combination where the request is expected, and the
        // second test changes one key at a time from here.
        prefs.edit().putString("VersionType", "lite").putBoolean("NoADVT", false).commit();
    }

    @Test
    public void liteScreenAsksForAnAdAndNothingIsShownOnNoFill() {
        Language screen = Robolectric.buildActivity(Language.class).setup().get();
        // Lets the host run for 100 before checking, so the ad request and its no-fill result have
        // a chance to reach the log.
        Host.idle(100);
        assertTrue(logged(ASKED_WITHOUT_AD));
        assertTrue(logged("domain: com.google.android.gms.ads, code: 3, message: No fill"));
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(Lifecycle.State.RESUMED, screen.getLifecycle().getCurrentState());
    }

    @Test
    public void proAndNoAdsScreensDoNotAsk() {
        prefs.edit().putString("VersionType", "pro").commit();
        Robolectric.buildActivity(Language.class).setup();
        Host.idle(100);
        assertFalse(logged(ASKED_WITHOUT_AD));

        // NoADVT alone stops the request, even with VersionType back at lite.
        prefs.edit().putString("VersionType", "lite").putBoolean("NoADVT", true).commit();
        Robolectric.buildActivity(Language.class).setup();
        Host.idle(100);
        assertFalse(logged(ASKED_WITHOUT_AD));
    }

    private static boolean logged(String message) {
        // Compares each log entry's msg for exact equality, so a message that merely contains the
        // text does not count.
        return ShadowLog.getLogs().stream().anyMatch(item -> message.equals(item.msg));
    }
}
