/*
 * Turns task result codes into widget refreshes, cell-ID retries and connection bookkeeping. Codes
 * 1001 and 1002 set or clear DataConnectionUtils.networkConnecting; most result codes set
 * needCloseConn. After the switch, a background task is run when that flag is set, a connection is
 * marked connecting, and the news task manager reports no tasks.
 */
package app.weather;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.ArrayList;

final class WidgetMessageHandler extends Handler {
	private static final String TAG = "WidgetUtils";

	@Override
	public void handleMessage(final Message msg) {
		super.handleMessage(msg);

		boolean needCloseConn = false;

		switch (msg.what) {
		case 1001:
			DataConnectionUtils.networkConnecting = true;
			break;
		
		case 1002:
			DataConnectionUtils.networkConnecting = false;
			break;

		// 98 and 1000, like 99, 100, 1001 and 1002, leave needCloseConn false and so never lead to
		// a close.
		case 98:
			// Do nothing
			break;
		case 1000:
			// Do nothing
			break;

		case 109:
			needCloseConn = true;
			break;

		case 100:
			WidgetUtils.refreshCityWidgets(true, null, true, false);
			break;

		case 102:
			needCloseConn = true;
			break;

		case 99:
			{
				// A missing download_city falls back to the same call as 100; a present one is
				// passed on with the first flag false.
				String city = msg.getData().getString("download_city");
				if (city == null) {
					WidgetUtils.refreshCityWidgets(true, null, true, false);
				} else {
					WidgetUtils.refreshCityWidgets(false, city, true, false);
				}
			}
			break;

		case 101: {
			needCloseConn = true;
			Bundle data = msg.getData();
			FeatureSettings settings = null;
			try {
				settings = new FeatureSettings(WidgetUtils.context);
				// A failed fetch refreshes widgets only when the news feature is unavailable or
				// disabled and the failed code belongs to the last city in the list.
				if (!settings.isFeatureAvailable() || !settings.isNewsEnabled()) {
					Context ctx = WidgetUtils.context;
					ArrayList<City> cities = WeatherDataManager.getCityList(WidgetUtils.context.getContentResolver());
					if (cities == null || cities.size() <= 0) {
						Log.e(TAG, "City List is empty!");
						// break leaves the switch from inside the try; needCloseConn is already
						// true, so the close check still runs.
						break;
					}
					String code = data.getString("city_code");
					// Example: with cities A, B, C, only a failure carrying C's code refreshes; a
					// null city_code never does.
					int index = cities.size() - 1;
					String newestCode = "";
					if (index >= 0) {
						newestCode = cities.get(index).code;
					}
					if (code != null && code.equals(newestCode)) {
						WidgetUtils.refreshCityWidgets(true, null, false, false);
					}
				}
			} catch (Exception e) {
				Log.e(TAG, "Error:", e);
			}

			break;
		}

		case 112:
			needCloseConn = true;
			WidgetUtils.refreshCityWidgets(true, null, false, true);
			break;

		case 108:
			needCloseConn = true;
			WidgetUtils.refreshCityWidgets(true, null, false, false);
			break;

		case 105: {
			needCloseConn = true;
			if (msg.arg1 == 1) {
				WidgetUtils.refreshCityWidgets(true, null, true, false);
			} else {
				// Any result other than 1, including 2 for a partial insert, retries through
				// onCellIdFailed.
				WidgetUtils.onCellIdFailed(WidgetUtils.context, true);
			}
		}
			break;

		case 104:
			needCloseConn = true;
			WidgetUtils.onCellIdFailed(WidgetUtils.context, true);
			break;

		case 107:
			needCloseConn = true;
			WidgetUtils.refreshCityWidgets(true, null, true, false);
			break;

		case 106:
			needCloseConn = true;
			break;

		case 110:
			needCloseConn = true;
			WidgetUtils.fetchLastCityWeather(WidgetUtils.context);
			break;

		case 111:
			needCloseConn = true;
			if (WidgetUtils.cellIdUnavailable) {
				WidgetUtils.fetchCityWeather(WidgetUtils.context);
			}
			break;

		default:
			// Unknown codes, including the what 0 that a blank Message carries, ask for a close.
			needCloseConn = true;
		}

		// Close the data connection if no background task is running.
		if (needCloseConn && DataConnectionUtils.networkConnecting) {
			NewsTaskManager manager = NewsTaskManager.getInstance(WidgetUtils.context);
			int count = manager.getTaskCount();
			if (count <= 0) {
				WidgetUtils.runBackgroundTask();
				Log.e(TAG, "- - - need close data conn - - -");
			}
		}
	}
}
