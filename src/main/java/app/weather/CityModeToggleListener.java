/*
 * BooleanCallback that animates page one's views when the mode flips. True maps to animation step
 * 1 and false to step 2, or to steps 3 and 4 when exactly one page exists. Nothing happens while
 * page one's views are null.
 */
package app.weather;

import oms.weather.view.LargeWeatherActivity;

public final class CityModeToggleListener
    implements BooleanCallback
{

    public CityModeToggleListener(LargeWeatherActivity uishowWeather)
    {
        activity = uishowWeather;
    }

    @Override
    public final void onStateChanged(boolean flag)
    {
        if(LargeWeatherActivity.getPageOneViews(activity) != null)
            if(flag)
            {
                if(LargeWeatherActivity.getPageCount(activity) == 1)
                    activity.animatePage(3, LargeWeatherActivity.getPageOneViews(activity));
                else
                    activity.animatePage(1, LargeWeatherActivity.getPageOneViews(activity));
            } else
            if(LargeWeatherActivity.getPageCount(activity) == 1)
                activity.animatePage(4, LargeWeatherActivity.getPageOneViews(activity));
            else
                activity.animatePage(2, LargeWeatherActivity.getPageOneViews(activity));
    }

    private LargeWeatherActivity activity;
}
