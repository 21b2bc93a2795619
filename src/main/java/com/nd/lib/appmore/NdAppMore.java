/*
 * Lazily created singleton holding the host app id, a list URL and back-button text for the
 * app-more activity. initialize stores the app id; enter builds the list URL from it and the
 * configured server host, then starts the activity, passing the back text as an intent extra.
 */
package com.nd.lib.appmore;

import android.content.Context;
import android.content.Intent;

import app.weather.AppProperties;
import app.weather.StringUtils;

public final class NdAppMore {
	public static NdAppMore instance;

	public String appName = null;

	public String downloadUrl = null;

	public String backText = null;

	public static final NdAppMore getInstance() {
		if (instance == null) {
			instance = new NdAppMore();
		}
		return instance;
	}

	/**
	 * Changing the app name clears the URL and back text, so setBackText must be called after
	 * initialize, not before it.
	 */
	public void setAppName(String appName) {
		this.appName = appName;

		downloadUrl = null;
		backText = null;
	}

	public String getAppName() {
		return this.appName;
	}

	private void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public String getDownloadUrl() {
		return this.downloadUrl;
	}

	public void setBackText(String backText) {
		this.backText = backText;
	}

	private String getBackText() {
		return this.backText;
	}

	public void launch(Context context) {
		Intent intent = new Intent(context, NdAppMoreLibActivity.class);

		intent.putExtra("nd_appmore_str_back", backText);

		context.startActivity(intent);
	}

	/**
	 * The host's app id names the host to the market page.
	 */
	public static void initialize(String appId) {
		getInstance().setAppName(appId);
	}

	/**
	 * Opens the app-more page of the app's server; false when it can't be opened.
	 */
	public static boolean enter(Context context) {
		try {
			// Without a prior initialize, the concatenation yields appid=null, since Java renders
			// a null String as "null".
			getInstance().setDownloadUrl(StringUtils.toAbsoluteUrl("/appmore/list.action?appid="
					+ getInstance().getAppName(), AppProperties.getInstance(context).serverHost));
			getInstance().launch(context);
			return true;
		} catch (Exception e) {
			return false;
		}
	}


}
