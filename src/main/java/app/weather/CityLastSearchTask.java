/*
 * Runnable that queues a GetCityWeatherTask for the last searched city. It reads that city from
 * the widget settings and appends its encoded name as the cityname parameter of the configured
 * city-weather URL.
 */
package app.weather;

import android.net.Uri;
import android.util.Log;

import oms.weather.view.LargeWeatherActivity;

public final class CityLastSearchTask
    implements Runnable
{

    public CityLastSearchTask(LargeWeatherActivity uishowWeather, boolean flag)
    {
        allowDefaultCity = false;
        activity = uishowWeather;
        allowDefaultCity = false;
        allowDefaultCity = flag;
    }

    @Override
    public final void run()
    {
        String s = WidgetSettingStore.getSetting(activity.getContentResolver(), "groupwidget", "last_city_name");
        if(s != null && s.length() > 0)
        {
            s = (new StringBuilder(String.valueOf(ConfigProvider.getConfValue(activity.getContentResolver(), "funcitonentryconfig", "city-weather")))).append("?cityname=").append(Uri.encode(s)).toString();
        } else
        {
            // With no saved name, the bare configured URL is used only when allowDefaultCity is
            // set; otherwise nothing is queued.
            if(!allowDefaultCity)
                return;
            s = ConfigProvider.getConfValue(activity.getContentResolver(), "funcitonentryconfig", "city-weather");
        }
        try
        {
            GetCityWeatherTask getcityweathertask = new GetCityWeatherTask(activity, activity.weatherListener, s);
            // Any error while building or queuing the task is logged and dropped.
            activity.addTask(getcityweathertask, 2);
        }
        catch(Exception exception)
        {
            Log.e("LargeWeatherActivity", "Exception", exception);
        }
    }

    private LargeWeatherActivity activity;
    private boolean allowDefaultCity;
}
