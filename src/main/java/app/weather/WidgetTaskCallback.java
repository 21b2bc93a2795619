/*
 * Turns each task callback into a message for WidgetUtils.handler, using the codes
 * WidgetMessageHandler switches on, and identifies the task by its exact class name. Most branches
 * act only when statusCode is 1 and then branch on task.getStatus(), where 0 means success.
 * Successful weather results are written through WeatherDataManager or WidgetSettingStore before
 * the message is posted, and some queue a follow-up task. Request-URL failure counts go to
 * HostBlockMgr: -3 records a network failure, and any other outcome resets the count.
 */
package app.weather;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;

final class WidgetTaskCallback implements ResultCallback {
	private static final String TAG = "WidgetUtils";

	@Override
	public void onResult(int statusCode, AbstractTask task) {
		// Names are compared exactly, so a subclass of a listed task falls through to the final
		// log branch.
		if (task.getClass().getName().equalsIgnoreCase(UpgradeCheckTask.class.getName())) {
			// statusCode 0 posts 1000; statusCode 1 posts 1001 on success and 1002 on error; any
			// other statusCode posts nothing.
			if (statusCode == 0) {
				WidgetUtils.handler.sendMessage(WidgetUtils.handler.obtainMessage(1000));
			} else if (statusCode == 1) {
				if (task.getStatus() == 0) {
					WidgetUtils.handler.sendMessage(WidgetUtils.handler.obtainMessage(1001));
				} else {
					Log.e(TAG, "Receive error code: " + task.getStatus());
					WidgetUtils.handler.sendMessage(WidgetUtils.handler.obtainMessage(1002));
				}
			}
		} else if (task.getClass().getName().equalsIgnoreCase(GetCityDataTask.class.getName())) {
			GetCityDataTask task2 = (GetCityDataTask) task;
			// cityType 0 maps failure and success to 102 and 100; any other type maps them to 101,
			// with city_code attached, and 99.
			int cityType = task2.getCityType();
			Log.e(TAG, "TaskStatusListener.onStatusChange()");
			if (statusCode == 1) {
				if (task.getStatus() != 0) {
					Log.e(TAG, "Receive error code: " + task.getStatus());
					Message msg = WidgetUtils.handler.obtainMessage();
					msg.arg1 = 0;
					if (cityType == 0) {
						msg.what = 102;
					} else {
						msg.what = 101;
						Bundle data = new Bundle();
						data.putString("city_code", task2.getCityCode());
						msg.setData(data);
					}
					WidgetUtils.handler.sendMessage(msg);
					if (task.getStatus() == -3) {
						HostBlockMgr.notifyNetworkFailed(WidgetUtils.context, task2.getRequestUrl());
					} else {
						HostBlockMgr.resetFailedCount(WidgetUtils.context, task2.getRequestUrl());
					}
				} else {
					HostBlockMgr.resetFailedCount(WidgetUtils.context, task2.getRequestUrl());
					AccountConfig cityReport = (AccountConfig) task.getResult();
					Log.e("the CityReportData data is", cityReport.extraInfo.iconNum);
					WeatherDataManager.updateWeatherData(WidgetUtils.context.getContentResolver(), cityReport);
					Message msg = WidgetUtils.handler.obtainMessage();
					msg.arg1 = 0;
					Bundle data = new Bundle();
					// download_city carries the code from the result's password field, which
					// WidgetMessageHandler uses to pick the refresh for 99.
					data.putString("download_city", cityReport.password);
					msg.setData(data);
					if (cityType == 0) {
						msg.what = 100;
					} else {
						msg.what = 99;
					}
					WidgetUtils.handler.sendMessage(msg);
					// Each successful city fetch queues an hourly-lives task for the same code;
					// when that finishes, only a blank message is posted.
					GetHourlyLivesTask hourlyTask = new GetHourlyLivesTask(WidgetUtils.context, WidgetUtils.fetchCallback, task2.getCityCode());
					WidgetUtils.addTask(hourlyTask, 2);
				}
			} else if (cityType == 1) {
				// For cityType 1, any statusCode other than 1 posts 98 with arg1 0; cityType 0
				// posts nothing.
				WidgetUtils.handler.sendMessage(WidgetUtils.handler.obtainMessage(98, 0, 0));
			}
		} else if (task.getClass().getName().equalsIgnoreCase(GetHourlyLivesTask.class.getName())) {
			if (statusCode == 1) {
				sendBlankMessage();
			} else {
				Log.d(TAG, "Unexpected task status received: " + statusCode);
			}
		} else if (task.getClass().getName().equalsIgnoreCase(GetNewsTitleTask.class.getName())) {
			if (statusCode == 1) {
				Message msg = WidgetUtils.handler.obtainMessage();
				// Success posts 112; any error posts 102, and a status of -2 first reloads
				// settings through SettingsLoader.
				if (task.getStatus() == 0) {
					msg.what = 112;
				} else {
					Log.e(TAG, "Receive error code: " + task.getStatus());
					if (task.getStatus() == -2) {
						SettingsLoader loader = new SettingsLoader(WidgetUtils.context);
						loader.loadSettings(true);
					}
					msg.what = 102;
				}
				WidgetUtils.handler.sendMessage(msg);
			} else {
				Log.d(TAG, "Unexpected task status received: " + statusCode);
			}
		} else if (task.getClass().getName().equalsIgnoreCase(GetUserPrefTask.class.getName())) {
			if (statusCode == 1) {
				if (task.getStatus() != 0) {
					Log.e(TAG, "Receive error code: " + task.getStatus());
					Message msg = WidgetUtils.handler.obtainMessage();
					msg.arg1 = 0;
					msg.what = 104;
					WidgetUtils.handler.sendMessage(msg);
				} else {
					int result = 0;
					String cityCode = null, cityName = null, cityNameEn = null;
					String tempUnit = null;
					Bundle data = ((GetUserPrefTask) task).getResultBundle();
					String cityNameStr = data.getString("city_name");
					String cityCodeStr = data.getString("city_code");
					String cityNameEnStr = data.getString("city_ename");
					tempUnit = data.getString("temp_unit");

					// All three comma lists must be present, at least two characters long, and
					// split into the same count; otherwise result stays 0 and the temperature unit
					// is untouched.
					if (cityNameStr != null && cityNameStr.length() >= 2 && cityCodeStr != null && cityCodeStr.length() >= 2 && cityNameEnStr != null
							&& cityNameEnStr.length() >= 2) {
						// Example: names "A,B", codes "10,20" and English names "a,b" insert two
						// cities and pick A; codes "10" alone gives 0.
						String[] cityNames = cityNameStr.split(",");
						String[] cityCodes = cityCodeStr.split(",");
						String[] cityNamesEn = cityNameEnStr.split(",");
						if (cityNames.length == cityCodes.length && cityNames.length == cityNamesEn.length && cityCodes.length == cityNamesEn.length) {
							try {
								for (int i = 0; i < cityNames.length; i++) {
									WeatherDataManager.insertWeatherData(WidgetUtils.context.getContentResolver(),
											AccountConfig.createAccountConfig(WidgetUtils.context, cityCodes[i], cityNames[i], cityNamesEn[i]));
								}
								// result becomes 1 only if every insert succeeds; an exception
								// mid-loop gives 2 and leaves earlier inserts in place.
								result = 1;
								cityCode = cityCodes[0];
								cityName = cityNames[0];
								cityNameEn = cityNamesEn[0];
							} catch (Exception e) {
								Log.e(TAG, "Error:", e);
								result = 2;
							}
							// 1 = Fahrenheit, 0 = Celsius
							if (tempUnit != null && !tempUnit.equalsIgnoreCase("C")) {
								// Any value other than null or "C" (in any case) gives 1; this
								// runs after both result 1 and result 2.
								WeatherApp.tempUnit = 1;

							} else {
								WeatherApp.tempUnit = 0;
							}

						} else {
							result = 0;
						}
					} else {
						result = 0;
					}
					Message msg = WidgetUtils.handler.obtainMessage();
					msg.arg1 = result;
					msg.what = 105;
					WidgetUtils.handler.sendMessage(msg);
					// Only a full insert queues a task for the first city; results 0 and 2 end
					// with the 105 message.
					if (result == 1) {
						// add new task for showing data initially.
						City cityInfo = new City();
						cityInfo.code = cityCode;
						cityInfo.name = cityName;
						cityInfo.englishName = cityNameEn;
						WidgetUtils.addCityTask(WidgetUtils.context, cityInfo, 1);
					}
				}
			} else {
				Log.d(TAG, "Unexpected task status received: " + statusCode);
			}
		} else if (task.getClass().getName().equalsIgnoreCase(GetCityWeatherTask.class.getName())) {
			if (statusCode == 1) {
				GetCityWeatherTask task2 = (GetCityWeatherTask) task;
				if (task.getStatus() != 0) {

					if (task.getStatus() == -3) {
						HostBlockMgr.notifyNetworkFailed(WidgetUtils.context, task2.getRequestUrl());
					} else {
						HostBlockMgr.resetFailedCount(WidgetUtils.context, task2.getRequestUrl());
					}
					// Every error status posts 106 after the host count is updated.
					Message msg = WidgetUtils.handler.obtainMessage();
					msg.arg1 = 0;
					msg.what = 106;
					WidgetUtils.handler.sendMessage(msg);
				} else {
					HostBlockMgr.resetFailedCount(WidgetUtils.context, task2.getRequestUrl());
					AccountConfig result = (AccountConfig) task.getResult();
					if (WidgetUtils.context != null) {
						// last_city_name receives the result's deviceId, the field the activity
						// handler maps to the English name.
						WidgetSettingStore.putSetting(WidgetUtils.context.getContentResolver(), "groupwidget",
								"last_city_name", result.deviceId);
					}
					// When storeCity stored the city, widgets refresh through 107. Otherwise a blank
					// message only asks to close the connection.
					if (WidgetUtils.storeCity(result)) {
						Message msg = WidgetUtils.handler.obtainMessage();
						msg.arg1 = 0;
						msg.what = 107;
						WidgetUtils.handler.sendMessage(msg);
					} else {
						sendBlankMessage();
					}
				}
			} else {
				Log.d(TAG, "Unexpected task status received: " + statusCode);
			}
		} else if (task.getClass().getName().equals(DownloadFileTask.class.getName())) {
			// Success posts 108 and an error posts a blank message; any other statusCode posts
			// nothing.
			if (statusCode == 1) {
				if (task.getStatus() == 0) {
					WidgetUtils.handler.sendMessage(WidgetUtils.handler.obtainMessage(108));
				} else {
					sendBlankMessage();
				}
			}
		} else if (task.getClass().getName().equals(FunctionEntryTask.class.getName())) {
			// Posts 109 whatever statusCode or status the task reports.
			Message msg = WidgetUtils.handler.obtainMessage();
			msg.what = 109;
			WidgetUtils.handler.sendMessage(msg);

		} else if (task.getClass().getName().equals(GetCityNameByGoogleTask.class.getName())) {
			if (statusCode == 1) {
				if (task.getStatus() != 0) {
					Log.e(TAG, "Receive error code: " + task.getStatus());
					Message msg = WidgetUtils.handler.obtainMessage();
					msg.arg1 = 0;
					msg.what = 111;
					WidgetUtils.handler.sendMessage(msg);
				} else {
					GetCityNameByGoogleTask task2 = (GetCityNameByGoogleTask) task;
					String cityName = task2.getCityName();
					Message msg = WidgetUtils.handler.obtainMessage();
					msg.arg1 = 0;
					// A null name or one under two characters posts 111, the same as an error
					// status.
					if (cityName != null && cityName.length() >= 2) {
						Log.d(TAG, "*** location: " + cityName + " ***");
						try {
							if (WidgetUtils.context != null) {
								WidgetSettingStore.putSetting(WidgetUtils.context.getContentResolver(), "groupwidget",
										"last_city_name", cityName);
							}
						} catch (Exception e) {
							// A failed save is only logged; 110 is still posted.
							Log.e(TAG, "Failed to save city name!", e);
						}
						msg.what = 110;
					} else {
						msg.what = 111;
					}
					WidgetUtils.handler.sendMessage(msg);
				}
			}
		} else {
			Log.e(TAG, "Not related task call back: " + task.getClass().getName());
		}

	}

	/**
	 * Sends an empty message to the widget handler.
	 */
	private static void sendBlankMessage() {
		// obtainMessage() leaves what at 0, which the receiving switch treats as an unknown code.
		Message msg = WidgetUtils.handler.obtainMessage();
		WidgetUtils.handler.sendMessage(msg);
	}
}
