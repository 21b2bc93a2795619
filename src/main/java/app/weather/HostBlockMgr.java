/*
 * Counts network failures against the configured server host in the shared AppProperties and
 * persists each change. When failures have lasted over an hour and number more than five, it
 * clears the counters and queues a CheckHostBlockTask. resetFailedCount clears them for a request
 * to this host. LOCK serializes every change to hostFailedTs, hostFailedCnt and pendingSave.
 */
package app.weather;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

public final class HostBlockMgr {

	private final static String TAG = "HostBlockMgr";

	private static Object LOCK = new Object();

	public static void notifyNetworkFailed(Context ctx, String url) {
		if (ctx == null || url == null) {
			Log.e(TAG, "Invalid param. ctx: " + ctx + ", url:" + url);
			return;
		}

		// Failures for other hosts are ignored; a relative url starting with "/" counts as this
		// host.
		if (!isMyHost(ctx, url))
			return;

		if (ctx == null) {
			Log.e(TAG, "Invalid param. ctx: " + ctx + ", cnt:1");
			return;
		}

		// Check network
		if (RuntimeData.getInstance().isAndroid || RuntimeData.getInstance().sdkVersion >= 8) {

			// When no network is connected, the failure is dropped before any counter changes.
			ConnectivityManager conn = (ConnectivityManager) ctx
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo network = conn.getActiveNetworkInfo();
			if (network == null || !network.isConnected()) {
				Log.e(TAG, "Local network is not active. Ignore");
				return;
			}
		}

		final AppProperties props = AppProperties.getInstance(ctx);
		final long currentTime = System.currentTimeMillis();

		synchronized (LOCK) {

			// Once a check has been queued, pendingSave is true, and every failure returns here
			// without being counted.
			if (props.pendingSave) {
				Log.e(TAG, "@@ Error: is already checking host block.");
				return;
			}

			try {

				// A timestamp of 100 ms or less means no failure window is open, so the first
				// failure opens one at the current time.
				if (props.hostFailedTs <= 100l) {
					// The first time
					props.hostFailedTs = currentTime;
				}
				props.hostFailedCnt++;

				props.saveToProvider(ctx.getContentResolver());

				Log.d(TAG, "processNtfNetworkFailed"
						+ ". ts: " + +props.hostFailedTs + ", cnt: "
						+ props.hostFailedCnt);

				// Example: first failure at T, then a failure at T+61 minutes bringing the count
				// to 6, passes both tests; at T+59 minutes or with a count of 5 it does not.
				if (currentTime - props.hostFailedTs > 1000l * 60 * 60
						&& props.hostFailedCnt > 5) {
					// Failed for too long time and too much times.
					// Check the host
					Log.e(TAG, "@@ Begin host check");
					// The counters are cleared and saved before the task is queued, so the next
					// window starts from zero.
					props.hostFailedCnt = 0;
					props.hostFailedTs = 0;
					props.saveToProvider(ctx.getContentResolver());

					props.pendingSave = true;

					CheckHostBlockTask task = new CheckHostBlockTask(ctx, null);
					NewsTaskManager.getInstance(ctx).enqueue(task, 3);
				}
			} catch (Throwable t) {
				Log.e(TAG, "Exception", t);
			}
		}
	}

	public static void resetFailedCount(Context ctx, String url) {
		if (ctx == null || url == null) {
			Log.e(TAG, "Invalid param. ctx: " + ctx + ", url:" + url);
			return;
		}

		synchronized (LOCK) {

			AppProperties props = AppProperties.getInstance(ctx);

			// When nothing has been counted, the host match and the provider write are both
			// skipped.
			if (0l != props.hostFailedCnt || 0 != props.hostFailedTs) {

				if (isMyHost(ctx, url)) {
					Log.d(TAG, "reset failed cnt");

					props.hostFailedCnt = 0;
					props.hostFailedTs = 0;

					props.saveToProvider(ctx.getContentResolver());
				}
			}
		}
	}

	private static boolean isMyHost(Context ctx, String url) {

		boolean result = false;

		if (ctx != null && url != null) {

			if (url.startsWith("/")) {
				result = true;
			} else {
				AppProperties props = AppProperties.getInstance(ctx);
				String myHost = props.serverHost;
				// host part between "://" and the next "/"
				String host = null;
				if (url != null && url.length() > 0) {
					int start = url.indexOf("://");
					if (start >= 0) {
						start += 3;
						int end = url.indexOf("/", start);
						if (end >= 0) {
							host = url.substring(start, end);
						}
					}
				}
				if (myHost != null && host != null
						&& myHost.equalsIgnoreCase(host)) {
					result = true;
				} else {
					if (props.testMode) {
						Log.d(TAG, "Not my host. ctx: " + ctx + ", url:" + url
								+ ", myhost: " + myHost);
					}
				}
			}
		}
		return result;
	}
}
