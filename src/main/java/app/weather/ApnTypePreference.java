/*
 * List preference that, when its dialog is confirmed, copies the chosen APN value into the private
 * "MyPrefsFile" file under "apn_type"; a cancelled dialog writes nothing.
 */
package app.weather;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.ListPreference;

import oms.weather.view.SettingActivity3;

public final class ApnTypePreference extends ListPreference {
	private SettingActivity3 activity = null;

	public ApnTypePreference(SettingActivity3 activity, Context context) {
		super(context);
		this.activity = activity;
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {
		super.onDialogClosed(positiveResult);
		if (positiveResult) {
			SharedPreferences sharedPrefs = getPreferenceManager().getSharedPreferences();
			// The super call runs first, so the value just picked is already stored when it is
			// read here; the activity's default applies only when the key is missing.
			String current = sharedPrefs.getString(SettingActivity3.getApnKey(activity), SettingActivity3.getApnValue(activity));
			// save the value to setting file
			StringUtils utils = new StringUtils(activity.getApplicationContext());
			SharedPreferences.Editor editor = utils.context.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE).edit();
			editor.putString("apn_type", current);
			editor.commit();
		}
	}

}
