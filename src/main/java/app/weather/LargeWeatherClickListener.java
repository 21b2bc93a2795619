/*
 * Click listener that asks LargeWeatherActivity to refresh the current page for its activity,
 * whatever view was clicked.
 */
package app.weather;

import android.view.View;

import oms.weather.view.LargeWeatherActivity;

public final class LargeWeatherClickListener implements View.OnClickListener {
    
    private LargeWeatherActivity activity;
    
    public LargeWeatherClickListener(LargeWeatherActivity lwa) {
        this.activity = lwa;
    }

    public final void onClick(View v) {
        LargeWeatherActivity.refreshCurrent(activity);
    }

}
