/*
 * On a confirmed dialog, turns the chosen unit into WeatherApp.tempUnit and saves it both as an
 * int in the private "MyPrefsFile" file and as a string in the shared "groupshare" store.
 */
package app.weather;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.ListPreference;

import oms.weather.view.SettingActivity3;

public final class TempUnitPreference extends ListPreference {

	private SettingActivity3 activity = null;

	public TempUnitPreference(SettingActivity3 activity, Context context) {
		super(context);
		this.activity = activity;
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {
		super.onDialogClosed(positiveResult);
		if (positiveResult) {
			SharedPreferences sharedPrefs = getPreferenceManager().getSharedPreferences();
			// Only the string "0" gives 0; every other stored value, and a default that is not
			// "0", gives 1.
			if ("0".equals(sharedPrefs.getString(SettingActivity3.getUnitKey(activity), SettingActivity3.getUnitValue(activity)))) {
				WeatherApp.tempUnit = 0;
			} else {
				WeatherApp.tempUnit = 1;
			}
			// save the value to setting file
			SharedPreferences settings = activity.getApplicationContext().getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			// The static field is set before both writes, so the file and the shared store get the
			// same value.
			editor.putInt("temp_unit", WeatherApp.tempUnit);
			// Commit the edits!
			editor.commit();
			// save the value to the shared setting store.
			WidgetSettingStore.putSetting(activity.getContentResolver(), "groupshare", "temp_unit", String.valueOf(WeatherApp.tempUnit));
		}
	}

}
