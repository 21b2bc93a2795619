/*
 * On a confirmed dialog, writes the chosen news setting to the shared store under
 * "groupwidget"/"show_news" and sets the settings activity's result code from it.
 */
package app.weather;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.ListPreference;

import oms.weather.view.SettingActivity3;

public final class NewsPreference extends ListPreference {
	private SettingActivity3 activity = null;

	public NewsPreference(SettingActivity3 activity, Context context) {
		super(context);
		this.activity = activity;
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {
		super.onDialogClosed(positiveResult);
		if (positiveResult) {
			SharedPreferences sharedPrefs = getPreferenceManager().getSharedPreferences();
			String value = sharedPrefs.getString(SettingActivity3.getNewsKey(activity), SettingActivity3.getNewsValue(activity));
			WidgetSettingStore.putSetting(activity.getContentResolver(), "groupwidget", "show_news", value);
			// Value "1" returns result code 101; any other value, null included, returns
			// RESULT_OK.
			if ("1".equals(value)) {
				activity.setResult(101);
			} else {
				activity.setResult(Activity.RESULT_OK);
			}
		}
	}

}
