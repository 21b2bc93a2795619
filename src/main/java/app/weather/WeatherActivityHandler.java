/*
 * Applies results from background weather, location, news and upgrade work to a WeatherActivity,
 * switching on msg.what. Page-scoped codes carry the page index in arg1 and redraw only when it
 * equals the activity's current page, though 102 still rebuilds the failed page's cache entry.
 * Several codes start follow-up threads, chaining location lookup, current-city loading and city
 * refresh. Once the activity is flagged destroyed, only 108 still has an effect.
 */
package app.weather;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import oms.weather.view.WeatherActivity;

public final class WeatherActivityHandler extends Handler {

	private static final String TAG = "WeatherActivity";

	private WeatherActivity activity = null;

	/**
	 * Handler() binds to the Looper of the constructing thread, so this must be created on the
	 * thread that owns the activity's views.
	 */
	public WeatherActivityHandler(WeatherActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// Once destroyed, no screen update runs; on 108 resources are released only if the news
		// task manager reports no tasks, and every other message is dropped.
		if (activity.destroyed) {
			Log.e(TAG, "# # Get message but activity is destroyed # #");
			// Need release resources here
			if (msg.what == 108) {
				NewsTaskManager manager = NewsTaskManager.getInstance(activity);
				if (manager.getTaskCount() <= 0) {
					WeatherActivity.releaseResources(activity);
				}
			}
			return;
		}
		switch (msg.what) {
		case 100: {
			Log.d(TAG, "Receive msg: MSG_GET_DATA_OK, Arg1= " + msg.arg1 + ", cur page= " + WeatherActivity.getCurrentPage(activity));
			// arg1 names the page the data belongs to; data for any page other than the current
			// one is not drawn here.
			if (WeatherActivity.getCurrentPage(activity) == msg.arg1) {

				// Update current page
				WeatherActivity.setLoadingStateFor(activity, false);
				WeatherActivity.showDecorViews(activity, true);

				try {
					// Any exception from the cache lookup or drawing is logged, so one bad entry
					// does not stop later messages.
					WeatherActivity.showCityDataFor(activity, (AccountConfig) WeatherActivity.getCityCache(activity).items.get(WeatherActivity.getCurrentPage(activity)));
				} catch (Exception e) {
					Log.e(TAG, "", e);
				}

			}
			break;
		}

		case 102: {
			Log.d(TAG, "Receive msg: MSG_GET_DATA_FAIL, Arg1= " + msg.arg1 + ", cur page= " + WeatherActivity.getCurrentPage(activity));
			try {
				// Runs for every page, visible or not: the entry's flag is set and it is rebuilt
				// by createAccountConfig from its code, name and English name, stored in its
				// password, logonName and deviceId fields.
				WeatherActivity.getCityCache(activity).flags.set(msg.arg1, true);
				String tempCityName = ((AccountConfig) WeatherActivity.getCityCache(activity).items.get(msg.arg1)).logonName;
				String tempCityCode = ((AccountConfig) WeatherActivity.getCityCache(activity).items.get(msg.arg1)).password;
				String tempCityEName = ((AccountConfig) WeatherActivity.getCityCache(activity).items.get(msg.arg1)).deviceId;
				WeatherActivity.getCityCache(activity).items.set(msg.arg1, AccountConfig.createAccountConfig(activity.getApplicationContext(), tempCityCode, tempCityName, tempCityEName));
			} catch (Exception e) {
				Log.e(TAG, "Error: msg.arg1=" + msg.arg1 + ". " + e);
			}
			// Only for the visible page: loading ends, decor views show, the entry is drawn, and a
			// failure toast appears if the activity is resumed.
			if (WeatherActivity.getCurrentPage(activity) == msg.arg1) {
				// Update current page
				WeatherActivity.setLoadingStateFor(activity, false);
				WeatherActivity.showDecorViews(activity, true);
				try {
					WeatherActivity.showCityDataFor(activity, (AccountConfig) WeatherActivity.getCityCache(activity).items.get(WeatherActivity.getCurrentPage(activity)));
				} catch (Exception e) {
					Log.e(TAG, "", e);
				}
				if (WeatherActivity.isActivityResumed(activity)) {
					Toast.makeText(activity.getApplicationContext(), R.string.weather_msg_fail_get_data, Toast.LENGTH_SHORT).show();
				}
			}

			break;
		}

		case 99: {
			Log.d(TAG, "Receive msg: MSG_UPDATE_DATA_OK, Arg1= " + msg.arg1 + ", cur page= " + WeatherActivity.getCurrentPage(activity));
			// Update results, unlike 100 and 102, redraw the current page without calling
			// showDecorViews.
			if (WeatherActivity.getCurrentPage(activity) == msg.arg1) {
				// Update current page
				WeatherActivity.setLoadingStateFor(activity, false);
				try {
					WeatherActivity.showCityDataFor(activity, (AccountConfig) WeatherActivity.getCityCache(activity).items.get(WeatherActivity.getCurrentPage(activity)));
				} catch (Exception e) {
					Log.e(TAG, "", e);
				}
				if (WeatherActivity.isActivityResumed(activity)) {
					Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.weather_msg_update_success), Toast.LENGTH_SHORT).show();
				}
			}

			break;
		}

		case 101: {
			Log.d(TAG, "Receive msg: MSG_UPDATE_DATA_FAIL, Arg1= " + msg.arg1 + ", cur page= " + WeatherActivity.getCurrentPage(activity));
			// Same as 99, but with the failure toast.
			if (WeatherActivity.getCurrentPage(activity) == msg.arg1) {
				// Update current page
				WeatherActivity.setLoadingStateFor(activity, false);
				try {
					WeatherActivity.showCityDataFor(activity, (AccountConfig) WeatherActivity.getCityCache(activity).items.get(WeatherActivity.getCurrentPage(activity)));
				} catch (Exception e) {
					Log.e(TAG, "", e);
				}
				if (WeatherActivity.isActivityResumed(activity)) {
					Toast.makeText(activity.getApplicationContext(), R.string.weather_msg_update_fail, Toast.LENGTH_SHORT).show();
				}
			}
			break;
		}

		case 108: {
			Log.d(TAG, "Receive msg: MSG_FINISH_ACTIVITY!");
			// Need release resources here...
			WeatherActivity.releaseResources(activity);
			activity.finish();
			break;
		}

		case 98: {
			Log.d(TAG, "Receive msg: MSG_IS_UPDATING, Arg1= " + msg.arg1 + ", cur page= " + WeatherActivity.getCurrentPage(activity));
			// Only the visible page's update-time label switches to the updating text.
			if (WeatherActivity.getCurrentPage(activity) == msg.arg1) {
				WeatherActivity.getUpdateTimeView(activity).setText(R.string.weather_msg_updating);
			}
			break;
		}

		case 105: {
			Log.d(TAG, "Receive msg: MSG_GETUSER_DATA_OK, Arg1 = " + msg.arg1);
			// arg1 picks the follow-up: 0 starts a cell-location lookup, 1 reloads the current
			// page and starts RefreshCitiesRunnable; other values do nothing.
			int action = msg.arg1;
			if (action == 0) {
				new Thread(new CellLocationRunnable(activity, false)).start();
			} else if (action == 1) {
				// update cache data for view current page
				WeatherActivity.setLoadingStateFor(activity, false);
				try {
					// Maps password, logonName and deviceId to code, name and englishName, as in
					// 102; the reloaded data is only shown, and the cache entry is not replaced.
					AccountConfig data = (AccountConfig) WeatherActivity.getCityCache(activity).items.get(WeatherActivity.getCurrentPage(activity));
					City info = new City();
					info.code = data.password;
					info.name = data.logonName;
					info.englishName = data.deviceId;
					data = WeatherDataManager.loadCityWeather(WeatherActivity.getResolver(activity), info);
					WeatherActivity.showCityDataFor(activity, data);
				} catch (Exception e) {
					Log.e(TAG, "", e);
				}

				// Starts even when the reload above threw.
				new Thread(new RefreshCitiesRunnable(activity)).start();
			}
			break;
		}

		case 107: {
			Log.d(TAG, "Receive msg: MSG_GETCURRENT_OK!");
			// Same reload as action 1 of 105, with no follow-up thread.
			WeatherActivity.setLoadingStateFor(activity, false);
			try {
				AccountConfig data = (AccountConfig) WeatherActivity.getCityCache(activity).items.get(WeatherActivity.getCurrentPage(activity));
				City info = new City();
				info.code = data.password;
				info.name = data.logonName;
				info.englishName = data.deviceId;
				data = WeatherDataManager.loadCityWeather(WeatherActivity.getResolver(activity), info);
				WeatherActivity.showCityDataFor(activity, data);
			} catch (Exception e) {
				Log.e(TAG, "", e);
			}

			break;
		}

		case 106: {
			Log.d(TAG, "Receive msg: MSG_GETCURRENT_FAIL!");
			WeatherActivity.openProvinceListFor(activity);
			break;
		}

		case 104: {
			Log.d(TAG, "Receive msg: MSG_GETUSER_DATA_FAIL!");
			int cityCount = WeatherActivity.getCityCount(activity);

			// With cities already present, a failed user-data fetch does nothing; only an empty
			// list starts a location lookup.
			if (cityCount == 0) {
				new Thread(new CellLocationRunnable(activity, false)).start();
			}

			break;
		}

		case 103: {
			// start fetch news
			Log.d(TAG, "Receive msg: MSG_DATA_ALL_OK.");
			WeatherActivity.startNewsFetchFor(activity);
			break;
		}

		case 109: {
			Log.d(TAG, "Receive msg: MSG_LOAD_IMAGE_OK.....");
			// Skipped when the current page is -1; an exception while applying icons still lets
			// the background update run.
			if (WeatherActivity.getCurrentPage(activity) != -1) {
				try {
					WeatherActivity.applyIconsFor(activity, (AccountConfig) WeatherActivity.getCityCache(activity).items.get(WeatherActivity.getCurrentPage(activity)), false);
				} catch (Exception e) {
					Log.e(TAG, "", e);
				}
				activity.updateBackground(false);
			}
			break;
		}

		case 110: {
			Log.d(TAG, "Receive msg: MSG_GOOGLE_CITY_OK.");
			new Thread(new StartCurrentCityTaskRunnable(activity, false)).start();
			break;
		}

		case 111: {
			Log.d(TAG, "Receive msg: MSG_GOOGLE_CITY_FAIL.");

			int count = WeatherActivity.getCityCount(activity);
			// An empty city list passes true to StartCurrentCityTaskRunnable; otherwise it passes
			// false, as in 110.
			if (count == 0) {
				// if cache is empty
				new Thread(new StartCurrentCityTaskRunnable(activity, true)).start();
			} else {
				new Thread(new StartCurrentCityTaskRunnable(activity, false)).start();
			}
			break;
		}
		case 112: {
			activity.showLoading(false, "");
			String msgStr = "";
			// arg1 1001 selects the no-SD-card text; any other value gives the general
			// upgrade-check failure.
			if (1001 == msg.arg1) {
				msgStr = activity.getString(R.string.weather_upgrade_check_no_sd_fail);
			} else {
				msgStr = activity.getString(R.string.weather_upgrade_check_fail);
			}
			activity.showMessage(msgStr);
			break;
		}
		case 113: {
			activity.showLoading(false, "");
			// msg.obj must be a LocationInfo. Nothing here catches a wrong type.
			LocationInfo viewData = (LocationInfo) msg.obj;
			activity.showMessage(WeatherActivity.buildWeatherSummary(activity, viewData));
			break;
		}
		case 114: {
			WeatherActivity.showFirstLaunchDialog(activity);
			break;
		}
		// Unknown codes are ignored.
		default:
		}
	}

}
