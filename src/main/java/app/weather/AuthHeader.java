/*
 * Wraps a raw authentication challenge header string and pulls out its scheme and its quoted
 * realm, nonce and opaque parameters by plain substring search. Two static helpers read the app's
 * version name and URL-encode a value, and each falls back to a default when the lookup throws.
 */
package app.weather;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.util.Log;

import java.net.URLEncoder;

public class AuthHeader {
	public String header;

	public AuthHeader() {
	};

	public AuthHeader(LoginTask task, String header) {
		this.header = header;
	}

	public static String getAppVersion(Context ctx) {
		String version = "01.00.00";
		try {
			PackageInfo packageInfo = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(),
					0);
			version = packageInfo.versionName;
		} catch (Exception e) {
			Log.e("Utils<R>", "Exception", e);
		}
		return version;
	}

	/**
	 * Returns the value unencoded if encoding throws.
	 */
	public static String urlEncode(String value) {
		String returnStr = null;
		try {
			returnStr = URLEncoder.encode(value, "UTF-8");
		} catch (Exception e) {
			Log.e("Utils<R>", "Exception ", e);
			returnStr = value;
		}
		return returnStr;
	}

	/**
	 * Basic is tested first, so a header naming both schemes yields 1, and a header naming neither
	 * yields 0.
	 */
	public int getAuthType() {
		if (-1 != header.indexOf("Basic")) {
			return 1;
		} else if (-1 != header.indexOf("Digest")) {
			return 2;
		} else {
			return 0;
		}
	}

	/**
	 * Takes the text after realm=" up to the next quote, e.g. Digest realm="home", nonce="n1"
	 * gives home.
	 */
	public String getRealm() {
		String tmp = "realm=\"";
		int idx = header.indexOf("realm=\"");
		String value = header.substring(idx + tmp.length());
		idx = value.indexOf("\"");
		return value.substring(0, idx);
	}

	public String getNonce() {
		String tmp = "nonce=\"";
		int idx = header.indexOf("nonce=\"");
		String value = header.substring(idx + tmp.length());
		idx = value.indexOf("\"");
		return value.substring(0, idx);
	}

	public String getOpaque() {
		String tmp = "opaque=\"";
		int idx = header.indexOf("opaque=\"");
		if (idx < 0) {
			return null;
		}
		String value = header.substring(idx + tmp.length());
		idx = value.indexOf("\"");
		return value.substring(0, idx);
	}
}
