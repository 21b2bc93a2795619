/*
 * An Intent with no action or target set that carries a label string, which toString returns
 * instead of the normal Intent description.
 */
package app.weather;

import android.content.Intent;

import oms.loginserver.view.OMSSettingMainActivity;

public final class SettingMainIntent extends Intent {
    private String label;

	public SettingMainIntent(final OMSSettingMainActivity activity, final String label) {
		super();
        this.label = label;
	}
	
    @Override
    public final String toString() {
        return label;
    }
}
