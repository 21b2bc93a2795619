/*
 * Runnable that queues a GetUserPrefTask, bound to the activity's weatherListener, with a second
 * argument of 2. An exception while doing so is only logged, so the caller never sees a failure.
 */
package app.weather;

import android.util.Log;

import oms.weather.view.LargeWeatherActivity;

public final class CityListLoadTask
    implements Runnable
{

    public CityListLoadTask(LargeWeatherActivity uishowWeather)
    {
        activity = uishowWeather;
    }

    @Override
    public final void run()
    {
        try
        {
            GetUserPrefTask getuserpreftask = new GetUserPrefTask(activity, activity.weatherListener);
            activity.addTask(getuserpreftask, 2);
        }
        catch(Exception exception)
        {
            Log.e("LargeWeatherActivity", "Exception", exception);
        }
    }

    private LargeWeatherActivity activity;
}
