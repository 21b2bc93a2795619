/*
 * Configuration screen for the big widget; saving sends START_UPDATE_WIDGET to
 * WeatherForecastWidget so it starts a type-0 update.
 */
package oms.weather.widget;

import android.content.Intent;

public class WeatherForecastConfigure extends WidgetBasicConfigure {
    
    @Override
    protected final void sendWidgetUpdate() {
        Intent intent = new Intent(this, WeatherForecastWidget.class);
        intent.setAction("oms.weather.widget.action.START_UPDATE_WIDGET");
        sendBroadcast(intent);
    }
}
