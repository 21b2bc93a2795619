/*
 * Builds a pref-update request from the stored city codes and the current temperature unit and
 * queues it as a PrefUpdateTask.
 */
package app.weather;

import android.util.Log;

import java.util.ArrayList;

import oms.weather.view.WeatherActivity;

public final class UploadUserPrefRunnable implements Runnable
{

    public final void run()
    {
        String cityCode = "";
        ArrayList<String> cityList = WeatherDataManager.getCityCodes(activity
                .getContentResolver());
        if (cityList != null && cityList.size() > 0)
        {
            int size = cityList.size();
            // Codes are comma-joined with no trailing comma: ["101","202"] gives "101,202"; an
            // empty or null list leaves citycodes empty.
            for (int i = 0; i < size - 1; i++)
            {
                cityCode = cityCode + (String) cityList.get(i) + ",";
            }
            cityCode = cityCode + (String) cityList.get(size - 1);
           
        }
        String param = "/mservices/weather/user/pref-update.action?citycodes=" + cityCode
                + "&temperatureunit="
                + (WeatherApp.tempUnit == 0 ? "C" : "F") + "&alpha=50";
        // The flag is true exactly when no city codes were found.
        boolean flag = cityList == null || cityList.size() <= 0;
        try
        {
            PrefUpdateTask task = new PrefUpdateTask(activity,
                    activity.newsListener, param, flag);
            activity.addTask(task, 2);
        } catch (Exception exception)
        { 
            Log.d("WeatherActivity", "Exception", exception);
        }
    }

    private WeatherActivity activity;

    public UploadUserPrefRunnable(WeatherActivity ac)
    {
        activity = ac;
    }
}
