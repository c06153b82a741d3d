/*
 * Shows a web page whose address and title arrive as the URI and PAGE_TITLE intent extras, with
 * JavaScript enabled and a spinner while loading. Loading goes through PageLoadClient, which calls
 * back into this activity. A finished load hides the spinner, and a main-frame or HTTP error hides
 * it and shows a built-in HTML notice instead. With no connected network nothing is loaded and a
 * snackbar explains why, and the toolbar's up arrow closes the screen.
 */
package com.valmetro.cardtalk;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.github.ybq.android.spinkit.SpinKitView;
import com.google.android.material.snackbar.Snackbar;
import com.valmetro.cardtalk.touch.PageLoadClient;

public class webview extends BaseActivity implements PageLoadClient.PageLoadListener {
	String uri="";
	String pageTitle = "";
	/**
	 * Loaded with appBaseURL as its base, so any relative reference in the notice resolves against
	 * that address.
	 */
	String errorHtml = "<center><strong><p>&nbsp;</p><p>Due to some reason resource is not available right now.</p><p>Please check back later.</p><p>&nbsp;</p></strong></center>";
	private WebView                 webView;
	private SpinKitView     progressBar;
	private ConstraintLayout rootLayout;

	@Override
	public void onMainFrameError() {
		progressBar.setVisibility(View.INVISIBLE);
		// The failed page is replaced in the same WebView by errorHtml.
		webView.loadDataWithBaseURL(getString(R.string.appBaseURL), errorHtml, "text/html", "UTF-8",null);
	}

	@Override
	public void onLoadFinished() {
		progressBar.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onHttpError() {
		progressBar.setVisibility(View.INVISIBLE);
		webView.loadDataWithBaseURL(getString(R.string.appBaseURL), errorHtml, "text/html", "UTF-8",null);
	}

	/**
	 * Returns true only when an active network exists and reports being both available and
	 * connected; any thrown exception is logged and gives false.
	 */
	public boolean isOnline() {
		try {
			ConnectivityManager cm  = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);

			NetworkInfo        net = cm.getActiveNetworkInfo();
			if (net != null && net.isAvailable() && net.isConnected()) {
				return true;
			} else {
				return false;
			}
		}
		catch(Exception e) {
			Log.e("Connectivity Exception", e.getMessage());
		}

		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		applyTheme();
		// The fullscreen flag and the no-title feature are set before setContentView, because
		// requestFeature must run before content is added.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_webview);
		setTitle("");
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		rootLayout = findViewById(R.id.parentLayout);
		progressBar = findViewById(R.id.progressbar);
		Intent intent = getIntent();
		// PAGE_TITLE must be present, since isEmpty is called on it; an empty title keeps the
		// blank title set above.
		uri = intent.getStringExtra("URI");
		pageTitle = intent.getStringExtra("PAGE_TITLE");
		if (!pageTitle.isEmpty()){
			setTitle(pageTitle);
		}
		// Connectivity is checked once, before loading; the WebView is only looked up and
		// configured on the online path.
		if (isOnline()){
			progressBar.setVisibility(View.VISIBLE);
			webView = findViewById(R.id.webview);
			webView.getSettings().setJavaScriptEnabled(true);
			// The client gets the WebView and this activity, which receives its load and error
			// callbacks.
			PageLoadClient pageClient = new PageLoadClient(webView, this);
			webView.setWebViewClient(pageClient);
			webView.loadUrl(uri);
		}else {
			Snackbar.make(rootLayout, "No Internet Connectivity. Please check whether your device have an active connection.", Snackbar.LENGTH_LONG).show();
		}

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem mi) {
		switch (mi.getItemId()){
			// The action bar's up arrow finishes this activity rather than navigating to a parent
			// screen.
			case android.R.id.home:
				this.finish();
				return true;
			default:
				return super.onOptionsItemSelected(mi);
		}
	}

}
