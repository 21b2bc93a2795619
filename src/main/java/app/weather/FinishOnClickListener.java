package app.weather;

import android.content.DialogInterface;

final class FinishOnClickListener implements DialogInterface.OnClickListener {

    private WeatherApp weatherApp;
    
    /**
     * Constructor
     * @param activity The weather application
     */
    FinishOnClickListener(WeatherApp activity) {
        this.weatherApp = activity;
    }
    
    /**
     * Finishes the activity on click
     * @param dialog The dialog
     * @param which The clicked button
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.weatherApp.finish();
    }

}
