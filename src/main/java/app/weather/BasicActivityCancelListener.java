/*
 * Dialog cancel listener that only calls BasicActivity.emptyHook; the stored activity is not used
 * in onCancel.
 */
package app.weather;

import android.content.DialogInterface;

import oms.weather.view.BasicActivity;

public final class BasicActivityCancelListener implements DialogInterface.OnCancelListener {
    
    private BasicActivity activity;

    public BasicActivityCancelListener(BasicActivity ba) {
        this.activity = ba;
    }

    public final void onCancel(DialogInterface dialog) {
        BasicActivity.emptyHook();
    }

}
