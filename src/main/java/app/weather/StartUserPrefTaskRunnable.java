/*
 * Queues a GetUserPrefTask with argument 2 and activity.newsListener as its listener;
 * WeatherTaskListener's GetUserPrefTask branch stores the returned cities. Exceptions are only
 * logged.
 */
package app.weather;

import android.util.Log;

import oms.weather.view.WeatherActivity;

public final class StartUserPrefTaskRunnable implements Runnable
{

    public final void run()
    {
        try {
            GetUserPrefTask task = new GetUserPrefTask(activity,
                    activity.newsListener);
            activity.addTask(task, 2);
            Log.d("WeatherActivity", "Start GetUserPrefTask");
        } catch (Exception e) {
            Log.d("WeatherActivity", "Exception", e);
        }
    }
    
    private WeatherActivity activity;
    
    public StartUserPrefTaskRunnable(WeatherActivity ac)
    {
        activity = ac;
    }
}
