/*
 * Opens the webview activity with URI and PAGE_TITLE intent extras, then drives its WebViewClient
 * directly through Robolectric's shadow WebView. The shadow records the last loadUrl and the last
 * loadDataWithBaseURL, and the tests read those records instead of rendering a page. Failures are
 * faked with hand-built WebResourceRequest and WebResourceError objects, and the main-frame flag
 * decides whether an error page is expected. The offline test clears the active network before the
 * screen opens, then searches the window's view tree for the message.
 */
package com.valmetro.cardtalk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.Map;

/** The web page screen loads its page with its title, shows the error page, and says when offline. */
@RunWith(RobolectricTestRunner.class)
public class WebviewTest {
    /**
     * The same address is passed as the URI extra and expected as the loaded URL, so the two
     * always match.
     */
    private static final String URL = "https://api.example/apps/talking-cards/whatsnew.html";

    @Before
    public void freshProcess() {
        Host.freshProcess();
    }

    /** As the main screen's drawer opens it. */
    private static webview open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), webview.class)
                .putExtra("URI", URL).putExtra("PAGE_TITLE", "What's new");
        // setup() has already run onCreate and resume, so the page load, or the offline message,
        // has happened before any assertion.
        return Robolectric.buildActivity(webview.class, intent).setup().get();
    }

    private static WebResourceRequest request(boolean mainFrame) {
        // The request always reports GET, no redirect, no gesture and no headers. Only
        // isForMainFrame varies, and that is the flag the error tests turn on.
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(URL); }
            public boolean isForMainFrame() { return mainFrame; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }

    /**
     * One shared network error with the host-lookup code of WebViewClient serves every failed-load
     * call below.
     */
    private static final WebResourceError HOST_NOT_FOUND = new WebResourceError() {
        public int getErrorCode() { return WebViewClient.ERROR_HOST_LOOKUP; }
        public CharSequence getDescription() { return "net::ERR_NAME_NOT_RESOLVED"; }
    };

    @Test
    public void loadsTheGivenPageWithItsTitle() {
        webview screen = open();
        WebView web = screen.findViewById(R.id.webview);
        assertEquals("What's new", screen.getTitle().toString());
        // The shadow's last loaded URL proves that onCreate called loadUrl with the URI extra.
        assertEquals(URL, shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());
        View spinner = screen.findViewById(R.id.progressbar);
        assertEquals(View.VISIBLE, spinner.getVisibility());
        // onPageFinished is called by hand because the shadow loads nothing. The spinner must end
        // INVISIBLE, not GONE.
        shadowOf(web).getWebViewClient().onPageFinished(web, URL);
        assertEquals(View.INVISIBLE, spinner.getVisibility());
        // a link opens inside the screen
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, URL + "#more");
        // This passes only if shouldOverrideUrlLoading itself calls loadUrl with the new address.
        assertEquals(URL + "#more", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void aFailedPageShowsTheErrorPageButAFailedPartDoesNot() {
        webview screen = open();
        WebView web = screen.findViewById(R.id.webview);
        WebViewClient client = shadowOf(web).getWebViewClient();
        // Errors for sub-resources, whether a network error or an HTTP 404, must not call
        // loadDataWithBaseURL, so the page stays as it is.
        client.onReceivedError(web, request(false), HOST_NOT_FOUND);
        client.onReceivedHttpError(web, request(false), new WebResourceResponse("text/html", "UTF-8", 404, "Not Found", null, null));
        assertNull(shadowOf(web).getLastLoadDataWithBaseURL());

        client.onReceivedError(web, request(true), HOST_NOT_FOUND);
        // After a main-frame failure, the error HTML is loaded with the appBaseURL string as its
        // base, and the spinner is hidden.
        assertEquals(screen.getString(R.string.appBaseURL), shadowOf(web).getLastLoadDataWithBaseURL().baseUrl);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("resource is not available right now"));
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.progressbar).getVisibility());

        // A fresh screen is opened so the 500 check cannot be passed by the error page the
        // host-lookup failure already loaded.
        web = open().findViewById(R.id.webview);
        shadowOf(web).getWebViewClient().onReceivedHttpError(web, request(true),
                new WebResourceResponse("text/html", "UTF-8", 500, "Server Error", null, null));
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("Please check back later."));
    }

    /**
     * Searches the view tree depth first and stops at the first TextView whose whole text equals
     * the given text; a partial match does not count.
     */
    private static boolean shows(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return true;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
        }
        return false;
    }

    @Test
    public void offlineShowsTheNoConnectionMessage() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is set before the activity is created, so its first network check
        // already sees no connection.
        shadowOf(cm).setActiveNetworkInfo(null);
        webview screen = open();
        // Runs main-looper tasks still pending after setup, so a message shown from a posted task
        // is in the view tree before the search.
        ShadowLooper.idleMainLooper();
        assertTrue(shows(screen.getWindow().getDecorView(),
                "No Internet Connectivity. Please check whether your device have an active connection."));
        // A null last URL shows that loadUrl was never called while offline.
        assertNull(shadowOf((WebView) screen.findViewById(R.id.webview)).getLastLoadedUrl());
    }
}
