/*
 * Provider for the small widget that turns each recognised broadcast into a start of
 * WeatherUpdateService. Each start is tagged with 12 under acrtion_from plus an action_type code.
 * A system update and START_UPDATE_WIDGET both send 0, and the system update first marks
 * install_swidget true. CHANGE_SCITY_VIEW sends 1. REFLESH_SCITY_DATA forwards the sender's extras
 * without setting a type. Disabling the last instance clears install_swidget, resets swidget_index
 * to 0 and sends 6. Unrecognised actions are only logged.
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

public class SmallWeatherForecastWidget extends AppWidgetProvider {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Intent updateService = new Intent(context, WeatherUpdateService.class);
        updateService.putExtra("acrtion_from", 12);
        Log.e("SmallWeatherForecastWidget", "action: " + action);
        if (action.equals(AppWidgetManager.ACTION_APPWIDGET_UPDATE)) {
            ContentResolver resolver = context.getContentResolver();
            // The flag is written only when it does not already read true, so repeated system
            // updates skip the write.
            if (!CommonUtils.parseBoolean(WidgetSettingStore.getSetting(resolver, "groupwidget", "install_swidget"), false)) {
                WidgetSettingStore.putSetting(resolver, "groupwidget", "install_swidget", Boolean.toString(true));
            }
            updateService.putExtra("action_type", 0);
            context.startService(updateService);
            
        } else if (action.equals("oms.weather.widget.action.START_UPDATE_WIDGET")) {
            updateService.putExtra("action_type", 0);
            context.startService(updateService);
        } else if (action.equals("oms.weather.widget.action.CHANGE_SCITY_VIEW")) {
            updateService.putExtra("action_type",
                    1);
            context.startService(updateService);
        } else if (action.equals("oms.weather.widget.action.REFLESH_SCITY_DATA")) {
            // Any action_type must come from the forwarded extras; none is set on this branch.
            Bundle extra = intent.getExtras();
            if (extra != null) {
                updateService.putExtras(extra);
            }
            context.startService(updateService);
        } else if (action.equals(AppWidgetManager.ACTION_APPWIDGET_DISABLED)) {
            Log.e("SmallWeatherForecastWidget", "the last small widget delete");
            ContentResolver resolver = context.getContentResolver();
            WidgetSettingStore.putSetting(resolver, "groupwidget", "install_swidget", "false");
            WidgetSettingStore.putSetting(context.getContentResolver(), "groupshare", "swidget_index", "0");
            updateService.putExtra("action_type", 6);
            context.startService(updateService);
        } else {
            Log.e("SmallWeatherForecastWidget", "Unknown action...");
        }
    }
}
