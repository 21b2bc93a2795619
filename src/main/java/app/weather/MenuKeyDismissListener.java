/*
 * Key listener that closes the dialog when the menu key is pressed; returning false leaves the
 * event unconsumed, so the dialog's normal key handling still runs.
 */
package app.weather;

import android.content.DialogInterface;
import android.view.KeyEvent;

import oms.weather.view.LargeWeatherActivity;

/**
 * Dismiss menu on menu-key pressed
 */
public final class MenuKeyDismissListener implements DialogInterface.OnKeyListener {
    
    public MenuKeyDismissListener(LargeWeatherActivity activity) {}

    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            dialog.dismiss();
        }
        return false;
    }

}
