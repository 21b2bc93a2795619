/*
 * Dialog confirmation for removing the city selected in a DelCityActivity. It deletes that city's
 * stored weather by code and removes the city from the activity's in-memory list. It then sets a
 * reload flag for the weather screen and redraws the list. Finally it clears the groupwidget
 * last-city settings if they named that city.
 */
package app.weather;

import android.content.DialogInterface;
import android.util.Log;

import oms.weather.view.DelCityActivity;
import oms.weather.view.LargeWeatherActivity;
import oms.weather.view.WeatherActivity;

/**
 * Delete the selected city
 */
public final class DeleteCityListener implements DialogInterface.OnClickListener {

    private DelCityActivity activity;
    
    public DeleteCityListener(DelCityActivity dc) {
        this.activity = dc;
    }

    public void onClick(DialogInterface dialog, int which) {
        WeatherDataManager.deleteCityWeather(activity.getContentResolver(), DelCityActivity.getSelectedCity(activity).code);
        // indexOf relies on City equality; a miss gives -1, which is logged and nothing is
        // removed.
        final int selectedIndex = activity.cities.indexOf(DelCityActivity.getSelectedCity(activity));
        if (selectedIndex >= 0 && selectedIndex < activity.cities.size()) {
            activity.cities.remove(selectedIndex);
        } else {
            Log.e("DelCityActivity", "Error: index=" + selectedIndex + "; list size=" + activity.cities.size());
        }

        // sdkVersion above 3 sets LargeWeatherActivity.refreshPending; 3 or below sets
        // WeatherActivity.reloadRequested instead.
        if (RuntimeData.getInstance().sdkVersion > 3) {
            LargeWeatherActivity.refreshPending = true;
        } else {
            WeatherActivity.reloadRequested = true;
        }
        DelCityActivity.refreshCityList(activity);

        // Clear the group widget setting if it points to the deleted city
        String lastCode = WidgetSettingStore.getSetting(activity.getContentResolver(),
                "groupwidget", "last_city_code");
        // The code is compared case-insensitively, and both settings are blanked with empty
        // strings rather than removed.
        if (lastCode != null && lastCode.equalsIgnoreCase(DelCityActivity.getSelectedCity(activity).code)) {
            WidgetSettingStore.putSetting(activity.getContentResolver(),
                    "groupwidget", "last_city_code", "");
            WidgetSettingStore.putSetting(activity.getContentResolver(),
                    "groupwidget", "last_city_name", "");
        }
    }
}
