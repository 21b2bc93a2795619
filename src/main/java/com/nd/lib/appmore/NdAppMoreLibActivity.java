package com.nd.lib.appmore;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import app.download.AppViewIds;
import app.download.AppWebView;
import app.download.LayoutIds;
import app.download.ResourceLoader;

/**
 * The app-more page: the market page that NdAppMore names, in a web view under a bar with the
 * back button, the page title, a waiting sign and the refresh button.
 */
public class NdAppMoreLibActivity extends Activity implements View.OnClickListener {
	private AppWebView appWebView;
	private TextView title;
	private View waiting;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ResourceLoader.loadResources(this);
		setContentView(LayoutIds.activityLayoutId);
		title = (TextView) findViewById(AppViewIds.titleButtonId);
		waiting = findViewById(AppViewIds.waitingButtonId);
		Button back = (Button) findViewById(AppViewIds.backButtonId);
		String backText = getIntent().getStringExtra("nd_appmore_str_back");
		if (backText != null) {
			back.setText(backText);
		}
		back.setOnClickListener(this);
		findViewById(AppViewIds.refreshButtonId).setOnClickListener(this);
		appWebView = new AppWebView(this, (WebView) findViewById(AppViewIds.webViewId),
				NdAppMore.getInstance().getDownloadUrl());
		appWebView.loadUrl();
	}

	/**
	 * Refresh reloads the page; back goes to the previous page, or leaves when there is none.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == AppViewIds.refreshButtonId) {
			appWebView.reload();
		} else if (appWebView.canGoBack()) {
			appWebView.goBack();
		} else {
			finish();
		}
	}

	public void setPageTitle(String pageTitle) {
		title.setText(pageTitle);
	}

	public void setLoading(boolean loading) {
		waiting.setVisibility(loading ? View.VISIBLE : View.GONE);
	}

	/**
	 * Called when a page's title arrives. Back and refresh work in every state, so the bar needs
	 * no change.
	 */
	public static void refreshNavigation() {
	}
}
