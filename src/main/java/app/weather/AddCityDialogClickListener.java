/*
 * Confirms a city choice. It returns the selected city's name, code and English name to the caller
 * in a RESULT_OK intent, marks a weather screen for reload, and closes the activity.
 */
package app.weather;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import oms.weather.view.AddCityActivity;
import oms.weather.view.LargeWeatherActivity;
import oms.weather.view.WeatherActivity;

public final class AddCityDialogClickListener implements DialogInterface.OnClickListener {

    private AddCityActivity activity;

    public AddCityDialogClickListener(AddCityActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        Intent i = new Intent();
        i.putExtra("add_del_name", AddCityActivity.getSelectedCityName(this.activity));
        i.putExtra("city_code", AddCityActivity.getSelectedCityId(this.activity));
        i.putExtra("city_ename", AddCityActivity.getSelectedCityEnglishName(this.activity));
        this.activity.setResult((int) Activity.RESULT_OK, i);
        // When sdkVersion is 3 or lower, WeatherActivity's flag is set; any higher value sets
        // LargeWeatherActivity's flag instead, so only one screen is flagged.
        if (RuntimeData.getInstance().sdkVersion <= 3) {
            WeatherActivity.dataChanged = true;
        } else {
            LargeWeatherActivity.reloadPending = true;
        }
        this.activity.finish();
    }
}
