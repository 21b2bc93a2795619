/*
 * Checks the network and queues weather requests for the saved cities, then reports through
 * message 13 on handler5 with arg2 117. The connectivity check runs only when RuntimeData reports
 * isAndroid or an sdkVersion of 8 or higher. In refreshOnly mode, a message is posted only when at
 * least one request was issued, and it carries arg1 1. Otherwise a message with arg1 0 is posted
 * when the network is down, when no request was issued, or when an exception was caught.
 */
package app.weather;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Message;
import android.util.Log;

import oms.weather.view.LargeWeatherActivity;

public final class NetworkRefreshTask implements Runnable {

    private boolean refreshOnly;
    private LargeWeatherActivity activity;

    public NetworkRefreshTask(LargeWeatherActivity activity, final boolean refreshOnly) {
        this.activity = activity;
        this.refreshOnly = false;
        this.refreshOnly = refreshOnly;
    }

    public void run() {
        try {
            boolean refresh = true;
            if (RuntimeData.getInstance().isAndroid || RuntimeData.getInstance().sdkVersion >= 8) {
                ConnectivityManager cm = (ConnectivityManager) this.activity.getApplicationContext()
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo ni = cm.getActiveNetworkInfo();
                if (null == ni || !ni.isConnected()) {
                    Log.e("LargeWeatherActivity", "# Network unavaliable");
                    if (!this.refreshOnly) {
                        Message m = this.activity.handler5.obtainMessage(13);
                        m.arg2 = 117;
                        m.arg1 = 0;
                        this.activity.handler5.sendMessage(m);
                    }
                    return;
                }
            }
            int count = LargeWeatherActivity.getCityList(this.activity).items.size();
            // refresh is cleared here, so it ends true only if some requestWeather call ran in the
            // loop.
            if (count > 0) {
                refresh = false;
                // For example, flags [true, false, true] with only the third city due: city 2 is
                // requested with mode 0, city 3 with mode 1, city 1 is skipped, and refresh ends
                // true.
                for (int i = 0; i < count; i++) {
                    // version is set to each index before that city is handled, so after a full
                    // loop it holds count minus one.
                    LargeWeatherActivity.getCityList(this.activity).version = i;
                    // checkedFlags must be parallel to cities. A shorter list throws here, and the
                    // catch below logs it and reports the refresh as ended.
                    if (((Boolean) LargeWeatherActivity.getCityList(this.activity).flags.get(i))
                            .booleanValue()) {
                        AccountConfig cityEntry = (AccountConfig) LargeWeatherActivity.getCityList(this.activity).items.get(i);
                        String key = cityEntry.accountInfo.dateTime;
                        // A checked city is requested with deviceId and mode 1, and only when
                        // isUpdateDue holds. An unchecked city is always requested with
                        // deviceId and mode 0.
                        if (CommonUtils.isUpdateDue(WeatherApp.updateFrequency, key)) {
                            LargeWeatherActivity.requestWeather(this.activity, cityEntry.password,
                                    cityEntry.deviceId, 1);
                            refresh = true;
                        }
                    } else {
                        AccountConfig cityEntry = (AccountConfig) LargeWeatherActivity.getCityList(this.activity).items.get(i);
                        LargeWeatherActivity.requestWeather(this.activity, cityEntry.password,
                                cityEntry.deviceId, 0);
                        refresh = true;
                    }
                }
            } else {
                // With no cities, nothing is requested and refresh stays false.
                count = LargeWeatherActivity.getCityList(this.activity).size;
                refresh = false;
            }

            if (this.refreshOnly) {
                if (refresh) {
                    Message m = this.activity.handler5.obtainMessage(13);
                    m.arg2 = 117;
                    m.arg1 = 1;
                    this.activity.handler5.sendMessage(m);
                }
            } else if (!refresh) {
                Message m = this.activity.handler5.obtainMessage(13);
                m.arg2 = 117;
                m.arg1 = 0;
                this.activity.handler5.sendMessage(m);
            }
        } catch (Exception e) {
            Log.e("LargeWeatherActivity", "Exception", e);
            if (!this.refreshOnly) {
                Message m = this.activity.handler5.obtainMessage(13);
                m.arg2 = 117;
                m.arg1 = 0;
                this.activity.handler5.sendMessage(m);
            }
        }
    }
}
