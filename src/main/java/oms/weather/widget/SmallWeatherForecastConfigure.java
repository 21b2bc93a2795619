/*
 * Configuration screen for the small widget; saving sends START_UPDATE_WIDGET to
 * SmallWeatherForecastWidget, which starts a type-0 update.
 */
package oms.weather.widget;

import android.content.Intent;

public class SmallWeatherForecastConfigure extends WidgetBasicConfigure {
    
    @Override
    protected final void sendWidgetUpdate() {
        Intent intent = new Intent(this,SmallWeatherForecastWidget.class);
        intent.setAction("oms.weather.widget.action.START_UPDATE_WIDGET");
        sendBroadcast(intent);
    }
}
