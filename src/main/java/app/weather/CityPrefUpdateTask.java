/*
 * Builds a preference-update request from the stored city codes and the current temperature unit.
 * It queues that request on the activity as a PrefUpdateTask with argument 2, reporting to
 * weatherListener. Failures are only logged.
 */
package app.weather;

import android.util.Log;

import java.util.ArrayList;

import oms.weather.view.LargeWeatherActivity;

public final class CityPrefUpdateTask implements Runnable {

    private LargeWeatherActivity activity;

    public CityPrefUpdateTask(LargeWeatherActivity activity) {
        this.activity = activity;
    }

    public void run() {
        ArrayList<String> cityCodes = WeatherDataManager.getCityCodes(this.activity.getContentResolver());
        String cities = "";
        if (cityCodes != null && cityCodes.size() > 0) {
            // The codes are joined under the activity's lock. For example, ["a","b","c"] becomes
            // "a,b,c"; a single code gets no comma.
            synchronized (this.activity) {
                int count = cityCodes.size();
                for (int i = 0; i < count - 1; i++) {
                    cities += (String) cityCodes.get(i) + ",";
                }
                cities += (String) cityCodes.get(count - 1);
            }
        }
        String url = "/mservices/weather/user/pref-update.action?citycodes=" + cities +
                "&temperatureunit=" + (WeatherApp.tempUnit == 0 ? "C" : "F") +
                "&alpha=50";
        try {
            // The last argument is true only when there are no codes, which is also when citycodes
            // is left empty in the URL.
            PrefUpdateTask task = new PrefUpdateTask(
                    this.activity,
                    this.activity.weatherListener,
                    url,
                    (cityCodes == null || cityCodes.size() <= 0) ? true : false);
            this.activity.addTask(task, 2);
        } catch (Exception e) {
            Log.e("LargeWeatherActivity", "Exception", e);
        }
    }
}
