/*
 * Provider for the big widget that maps each recognised broadcast to a start of
 * WeatherUpdateService, marked with 11 under acrtion_from and an action_type code. System updates
 * and START_UPDATE_WIDGET send 0, and the system update first records install_widget as true.
 * CHANGE_CITY_VIEW sends 1 and START_SWITCHING_NEWS sends 5. REFLESH_CITY_DATA passes the sender's
 * extras on without a type of its own. Disabling the last instance clears install_widget, resets
 * current_index to 0 and sends 6.
 */
package oms.weather.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import app.weather.CommonUtils;
import app.weather.WidgetSettingStore;

public class WeatherForecastWidget extends AppWidgetProvider {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Intent updateService = new Intent(context, WeatherUpdateService.class);
        updateService.putExtra("acrtion_from", 11);
        Log.e("WeatherForecastWidget", "action: " + action);
        if (action.equals(AppWidgetManager.ACTION_APPWIDGET_UPDATE)) {
            ContentResolver resolver = context.getContentResolver();
            if (!CommonUtils.parseBoolean(WidgetSettingStore.getSetting(resolver, "groupwidget", "install_widget"), false)) {
                WidgetSettingStore.putSetting(resolver, "groupwidget", "install_widget", Boolean.toString(true));
            }
            updateService.putExtra("action_type", 0);
            context.startService(updateService);
            
        } else if (action.equals("oms.weather.widget.action.START_UPDATE_WIDGET")) {
            updateService.putExtra("action_type", 0);
            context.startService(updateService);
        } else if (action.equals("oms.weather.widget.action.CHANGE_CITY_VIEW")) {
            updateService.putExtra("action_type", 1);
            context.startService(updateService);
        } else if (action.equals("oms.weather.widget.action.START_SWITCHING_NEWS")) {
            updateService.putExtra("action_type", 5);
            Bundle b = intent.getExtras();
            // Extras are copied only when the bundle is non-empty; putExtras merges keys, so a
            // forwarded action_type would replace the 5 set above.
            if (b != null && b.size() > 0) {
                updateService.putExtras(b);
            }
            context.startService(updateService);
        } else if (action.equals("oms.weather.widget.action.REFLESH_CITY_DATA")) {
            Bundle b = intent.getExtras();
            if (b != null && b.size() > 0) {
                updateService.putExtras(b);
            }
            context.startService(updateService);
        } else if (action.equals(AppWidgetManager.ACTION_APPWIDGET_DISABLED)) {
            Log.e("WeatherForecastWidget", "the last big widget delete!");
            ContentResolver resolver = context.getContentResolver();
            WidgetSettingStore.putSetting(resolver, "groupwidget", "install_widget", "false");
            WidgetSettingStore.putSetting(context.getContentResolver(), "groupshare", "current_index", "0");
            updateService.putExtra("action_type", 6);
            context.startService(updateService);
        } else {
            Log.e("WeatherForecastWidget", "Unknown action...");
        }
    }
}
