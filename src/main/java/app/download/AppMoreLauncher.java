package app.download;

import android.content.Context;
import android.content.Intent;

import com.nd.lib.appmore.NdAppMoreLibActivity;

public final class AppMoreLauncher {
	public static AppMoreLauncher instance;

	public String appName = null;

	public String downloadUrl = null;

	public String backText = null;

	/**
	 * Created on the first call and reused afterwards.
	 */
	public static final AppMoreLauncher getInstance() {
		if (instance == null) {
			instance = new AppMoreLauncher();
		}
		return instance;
	}

	/**
	 * Setting a new app name clears downloadUrl and backText, so set those after the name.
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

	/**
	 * Only backText reaches the activity, under the extra key shown; appName and downloadUrl are
	 * not sent.
	 */
	public void launch(Context context) {
		Intent intent = new Intent(context, NdAppMoreLibActivity.class);

		intent.putExtra("nd_appmore_str_back", backText);

		context.startActivity(intent);
	}


}
