/*
 * Dialog click listener that asks WeatherActivity to create a shortcut for every button, since the
 * which argument is never examined.
 */
package app.weather;

import android.content.DialogInterface;

import oms.weather.view.WeatherActivity;

public final class WeatherDialogClickListener implements DialogInterface.OnClickListener {

	private WeatherActivity activity = null;

	public WeatherDialogClickListener(WeatherActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		WeatherActivity.createShortcut(activity);

	}

}
