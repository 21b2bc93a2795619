/*
 * Asks each installed weather widget to refresh by sending it a broadcast. It reads three install
 * flags from the "groupwidget" settings group, and for each flag that is true it sends one
 * explicit intent to that widget's class. Each of the three intents carries action_type 2 and
 * update_now true. Nothing is read or sent when RuntimeData reports an sdkVersion below 3.
 */
package app.weather;

import android.content.Context;
import android.content.Intent;

/**
 * Makes the installed weather widgets refresh.
 *
 */
public final class WidgetRefresher {

    /**
     * Refresh the widgets refer to the setting.
     * 
     * @param context
     *            the application context
     */
    public static void refreshWidgets(final Context context) {
        // Only when the sdk level is at least 3, can refresh
        if (RuntimeData.getInstance().sdkVersion >= 3) {
            // Check which widgets are installed
            String install = WidgetSettingStore.getSetting(context.getContentResolver(),
                    "groupwidget", "install_widget");
            // The flag is parsed with false as the fallback value, so each later flag is read
            // through the same variable.
            boolean refresh = CommonUtils.parseBoolean(install, false);
            install = WidgetSettingStore.getSetting(context.getContentResolver(), "groupwidget",
                    "install_swidget");
            boolean refreshService = CommonUtils.parseBoolean(install, false);
            install = WidgetSettingStore.getSetting(context.getContentResolver(), "groupwidget",
                    "install_4x1wgt");
            boolean refresh4x1 = CommonUtils.parseBoolean(install, false);

            // WeatherForecastWidget
            if (refresh) {
                // The three flags are checked on their own, so zero to three broadcasts go out.
                // Each intent names its receiver class explicitly in the "oms.weather" package.
                Intent it1 = new Intent();
                it1.setClassName("oms.weather", "oms.weather.widget.WeatherForecastWidget");
                // Each widget class is paired with its own action string.
                it1.setAction("oms.weather.widget.action.REFLESH_CITY_DATA");
                it1.putExtra("action_type", 2);
                it1.putExtra("update_now", true);
                context.sendBroadcast(it1);
            }

            // SmallWeatherForecastWidget
            if (refreshService) {
                Intent it2 = new Intent();
                it2.setClassName("oms.weather", "oms.weather.widget.SmallWeatherForecastWidget");
                it2.setAction("oms.weather.widget.action.REFLESH_SCITY_DATA");
                it2.putExtra("action_type", 2);
                it2.putExtra("update_now", true);
                context.sendBroadcast(it2);
            }

            // 4x1 widget
            if (refresh4x1) {
                Intent it3 = new Intent();
                it3.setClassName("oms.weather", "oms.weather.widget.four.one.FourOneWidget");
                it3.setAction("oms.weather.widget.action.REFRESH_4X1_CITY");
                it3.putExtra("action_type", 2);
                it3.putExtra("update_now", true);
                context.sendBroadcast(it3);
            }
        }
    }
}
