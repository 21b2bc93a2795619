/*
 * On cancel, clears the activity's progressDialog reference and calls emptyHook; the dialog is not
 * dismissed here because cancelling a dialog already closes it.
 */
package app.weather;

import android.content.DialogInterface;

import oms.weather.view.BasicActivity;

/**
 * On dialog canceled, drop the reference to the dialog
 */
public final class DialogCancelListener implements DialogInterface.OnCancelListener {

    private BasicActivity activity;

    public DialogCancelListener(BasicActivity ba) {
        this.activity = ba;
    }

    public void onCancel(DialogInterface dialog) {
        activity.progressDialog = null;
        BasicActivity.emptyHook();
    }

}
