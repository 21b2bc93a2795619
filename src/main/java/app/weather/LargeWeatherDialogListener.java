/*
 * Dialog button handler that calls LargeWeatherActivity.installShortcut for its activity,
 * whichever button was pressed.
 */
package app.weather;

import android.content.DialogInterface;

import oms.weather.view.LargeWeatherActivity;

public final class LargeWeatherDialogListener implements DialogInterface.OnClickListener {
    
    private LargeWeatherActivity activity;
    
    public LargeWeatherDialogListener(LargeWeatherActivity lwa) {
        this.activity = lwa;
    }

    public void onClick(DialogInterface dialog, int which) {
        LargeWeatherActivity.installShortcut(activity);
    }

}
