/*
 * Receives broadcasts for the 4x1 widget and turns each known action into a start of
 * WeatherUpdateService, with extra acrtion_from set to 13 and an action_type chosen by the action.
 * A system update or a start-update request sends type 0, a city change sends type 1, and removal
 * of the last 4x1 widget sends type 6. A refresh request sends no type of its own and forwards the
 * sender's extras instead. The provider also records in WidgetSettingStore whether a 4x1 widget is
 * installed, and any other action is only logged.
 */
package oms.weather.widget.four.one;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import app.weather.CommonUtils;
import app.weather.WidgetSettingStore;
import oms.weather.widget.WeatherUpdateService;

/**
 * Brief: 4x1 widget
 */
public class FourOneWidget extends AppWidgetProvider
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();
        Intent di = new Intent(context, WeatherUpdateService.class);
        di.putExtra("acrtion_from", 13);
        
        Log.e("FourOneWidget", "action: " + action);
        
        if (action.equals(AppWidgetManager.ACTION_APPWIDGET_UPDATE))
        {
            // The install flag is read with false as the second argument and is written only when
            // it is not already true, so repeated updates skip the write.
            if (!CommonUtils.parseBoolean(WidgetSettingStore.getSetting(context.getContentResolver(),
                    "groupwidget", "install_4x1wgt"), false))
            {
                WidgetSettingStore.putSetting(context.getContentResolver(), "groupwidget", "install_4x1wgt", "true");
            }
            di.putExtra("action_type", 0);
            context.startService(di);
        }
        else if (action.equals("oms.weather.widget.action.START_UPDATE_WIDGET"))
        {
            di.putExtra("action_type", 0);
            context.startService(di);
        }
        else if (action.equals("oms.weather.widget.action.CHANGE_4X1_CITY"))
        {
            di.putExtra("action_type", 1);
            context.startService(di);
        }
        else if (action.equals("oms.weather.widget.action.REFRESH_4X1_CITY"))
        {
            // No action_type is put here, so the service gets only the source tag plus whatever
            // extras the broadcast carried; an intent without extras adds nothing.
            Bundle b = intent.getExtras();
            if (b != null)
            {
                di.putExtras(b);
            }
            context.startService(di);
        }
        else if (action.equals(AppWidgetManager.ACTION_APPWIDGET_DISABLED))
        {
            Log.e("FourOneWidget", "the last 4x1 widget delete!");
            // The last 4x1 widget is gone, so the install flag is cleared and the shared
            // wgt4x1_idx index goes back to 0 before the service is told with type 6.
            WidgetSettingStore
                    .putSetting(context.getContentResolver(), "groupwidget", "install_4x1wgt", "false");
            WidgetSettingStore.putSetting(context.getContentResolver(), "groupshare", "wgt4x1_idx", "0"); // reset share
            di.putExtra("action_type", 6);
            context.startService(di);
        }
        else
        {
            Log.e("FourOneWidget", "Unknown action...");
        }
    }
}
