/*
 * Runnable that waits half a second, then resets the data connection if the news task manager
 * reports no tasks and WidgetUtils.ready is false; any exception, including an interrupted sleep,
 * also resets it.
 */
package app.weather;

import android.util.Log;

final class NetworkCloseChecker implements Runnable {
	private static final String TAG = "WidgetUtils";

	NetworkCloseChecker(WidgetUtils utils) {
	}

	@Override
	public void run() {
		try {
			Thread.sleep(500);
			NewsTaskManager manager = NewsTaskManager.getInstance(WidgetUtils.context);

			if (manager.getTaskCount() <= 0) {
				if (!WidgetUtils.ready) {
					DataConnectionUtils.resetConnection();
					Log.e(TAG, "Network Close. Task number: " + manager.getTaskCount());
				} else {
					Log.e(TAG, "WeatherApp started.");
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "Exception...before", e);
			DataConnectionUtils.resetConnection();
			Log.e(TAG, "Exception...after", e);
		}

	}

}
