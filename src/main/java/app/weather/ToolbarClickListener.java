/*
 * Click handler that ignores which view was clicked and calls WeatherActivity.refreshWeatherFor
 * for its activity.
 */
package app.weather;

import android.view.View;

import oms.weather.view.WeatherActivity;

public final class ToolbarClickListener implements View.OnClickListener
{

    public final void onClick(View v)
    {
         WeatherActivity.refreshWeatherFor(activity);
    }

    private WeatherActivity activity;

    public ToolbarClickListener(WeatherActivity ac)
    {
        activity = ac;
    }
}
