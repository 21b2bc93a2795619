/*
 * Static helpers build an authorization header name, a double-quoted string and a lowercase hex
 * digest of a string or of a uri/method pair. An instance holding a LargeWeatherActivity forwards
 * both refresh and reload to that activity's updateIndicators.
 */
package app.weather;

import java.security.MessageDigest;

import oms.weather.view.LargeWeatherActivity;

public class ActivityHelper {

	public LargeWeatherActivity activity;

	/**
	 * Leaves activity null, so it must be assigned before refresh or reload is called.
	 */
	public ActivityHelper() {
		super();
	}

	public ActivityHelper(LargeWeatherActivity mainActivity) {
		activity = mainActivity;
	}

	// 计算摘要并转为小写十六进制字符串
	public static String digestHex(String nonce) {
		MessageDigest algorithm = null;
		try {
			if (nonce != null) {
				algorithm = MessageDigest.getInstance("");
				algorithm.update(nonce.getBytes());
				byte[] messageDigest = algorithm.digest();
				if (messageDigest != null) {
					char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6',
							'7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
					if (messageDigest != null) {
						final int N = messageDigest.length;
						if (N > 0) {
							// Each byte gives two hex characters, high nibble first; for example
							// byte 0x3c appends '3' then 'c', and the masks drop the sign bits of
							// negative bytes.
							final StringBuffer hex = new StringBuffer(N << 1);
							for (int i = 0; i < N; i++) {
								int h = (messageDigest[i] & 0x0f);
								hex.append(hexDigits[(messageDigest[i] & 0xf0) >> 4]);
								hex.append(hexDigits[h]);
							}
							return hex.toString();
						} else {
							return "";
						}
					}
					return null;
				}
				return null;
			}
			return null;
		} catch (Exception e) {
		}
		// Any exception is swallowed and gives null, as does a null input.
		return null;
	}

	public static String digestPair(String uri, String method) {
		return digestHex(uri + "" + method);
	}

	public static String authHeaderName(boolean isProxy) {
		return (isProxy) ? "Proxy-Authorization" : "Authorization";
	}

	public static String quote(String s) {
		return (s == null) ? null : '"' + s + '"';
	}

	public void refresh() {
		activity.updateIndicators();
	}

	public void reload() {
		activity.updateIndicators();
	}
}
