/*
 * WebViewClient that keeps link navigation inside the same WebView. It reports page finish,
 * main-frame load errors and main-frame HTTP errors to an optional PageLoadListener, while
 * failures of sub-resources such as images or scripts reach no listener.
 */
package com.valmetro.cardtalk.touch;

import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class PageLoadClient extends WebViewClient {
    private PageLoadListener listener;
    private WebView webView;

    public PageLoadClient(WebView webView, PageLoadListener listener) {
        this.webView = webView;
        this.listener = listener;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Load the web URL within the same WebView
        view.loadUrl(url);
        // Returning true tells WebView the host handled the URL, so the loadUrl call here is what
        // performs the navigation.
        return true; // Indicate that the URL was handled
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (listener != null) {
            listener.onLoadFinished();
        }
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        // Only a failure of the top-level document is reported; for example, a missing image fails
        // a sub-resource request and is ignored.
        if (request.isForMainFrame()) {
            if (listener != null) {
                // Handle main frame failure here
                listener.onMainFrameError();
            }
        }
    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        super.onReceivedHttpError(view, request, errorResponse);
        errorResponse.getStatusCode();
        // An error status such as 404 on the main document calls onHttpError, while the same code
        // on a sub-resource does not.
        if (request.isForMainFrame()) {
            if (listener != null) {
                // Handle HTTP error main frame failure here
                listener.onHttpError();
            }
        }
    }

    // Define an interface for listener methods
    public interface PageLoadListener {
        void onLoadFinished();

        void onMainFrameError();

        void onHttpError();
    }
}
