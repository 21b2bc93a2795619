/*
 * List preference that handles a positive dialog close. It copies the saved update frequency into
 * the widget setting store under groupshare/update_frequency, and into WeatherApp.updateFrequency.
 */
package app.weather;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.ListPreference;

import oms.weather.view.SettingActivity3;

public final class UpdateFrequencyPreference extends ListPreference {

    private SettingActivity3 activity;

    public UpdateFrequencyPreference(SettingActivity3 activity, Context context) {
        super(context);
        this.activity = activity;
    }

    protected void onDialogClosed(boolean positiveResult) {
        super.onDialogClosed(positiveResult);
        if (positiveResult) {
            // read saved value and update db
            SharedPreferences prefs = getPreferenceManager().getSharedPreferences();
            // super.onDialogClosed runs first, so the chosen value is already saved unless a
            // change listener rejected it. When the key is absent, getUpdateInterval supplies the
            // default.
            String frequencyString = prefs.getString(SettingActivity3.getUpdateKey(this.activity),
                    SettingActivity3.getUpdateInterval(this.activity));
            WidgetSettingStore.putSetting(this.activity.getContentResolver(), "groupshare", "update_frequency", frequencyString);
            // update application global variable
            WeatherApp.updateFrequency = Integer.valueOf(frequencyString).intValue();
        }
    }
}
