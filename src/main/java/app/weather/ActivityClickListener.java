/*
 * Adapts a LargeWeatherActivity to View.OnClickListener so any view can trigger its refresh; the
 * activity is fixed at construction and is the only state kept.
 */
package app.weather;

import android.view.View;

import oms.weather.view.LargeWeatherActivity;

public final class ActivityClickListener implements android.view.View.OnClickListener
{

    public ActivityClickListener(LargeWeatherActivity uishowWeather)
    {
        activity = uishowWeather;
    }

    /**
     * Every click calls refreshCurrent, whichever view was clicked.
     */
    @Override
    public final void onClick(View view)
    {
        LargeWeatherActivity.refreshCurrent(activity);
    }

    private LargeWeatherActivity activity;
}
