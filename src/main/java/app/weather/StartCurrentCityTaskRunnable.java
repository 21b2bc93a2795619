/*
 * Queues a GetCityWeatherTask for the city saved under groupwidget/last_city_name, or, when none
 * is saved and forceDefault is set, a request without a cityname parameter. WeatherTaskListener
 * writes that setting after a successful city-name lookup or city weather fetch.
 */
package app.weather;

import android.net.Uri;
import android.util.Log;

import oms.weather.view.WeatherActivity;

public final class StartCurrentCityTaskRunnable implements Runnable
{
    
    /**
     * The saved last_city_name selects the city. For example, a name X gives
     * ".../weather.action?cityname=X&ch=1", with X URL-encoded.
     */
    public final void run()
    {
        String cityName = WidgetSettingStore.getSetting(activity.getContentResolver(),
                "groupwidget", "last_city_name");
        StringBuilder stringBuilder = new StringBuilder();
        try
        {
            String request_url = null;
            if (cityName != null && cityName.length() > 0)
            {
                stringBuilder.append("/mservices/weather/v2/weather.action?cityname=");
                stringBuilder.append(Uri.encode(cityName));
                stringBuilder.append("&ch=1");
                request_url = stringBuilder.toString();
            }
            else if (forceDefault)
            {
                stringBuilder
                        .append("/mservices/weather/v2/weather.action?ch=1");
                request_url = stringBuilder.toString();
            }
            else
            {
                return;
            }
            GetCityWeatherTask task = new GetCityWeatherTask(
                    activity, activity.newsListener, request_url);
            activity.addTask(task, 2);
            Log.d("WeatherActivity", "Start GetCurrentCityTask");
        }
        catch (Exception e)
        {
            // Failures while building or queuing the task are only logged at debug level.
            Log.d("WeatherActivity", "Exception", e);
        }
    }
    
    private boolean forceDefault;
    private WeatherActivity activity;
    
    public StartCurrentCityTaskRunnable(WeatherActivity ac, boolean ff)
    {
        forceDefault = false;
        activity = ac;
        forceDefault = ff;
    }
}
