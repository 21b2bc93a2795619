/*
 * Button handler that dismisses the activity's progressDialog, drops the reference and calls
 * emptyHook; progressDialog must be non-null when the button is clicked.
 */
package app.weather;

import android.content.DialogInterface;

import oms.weather.view.BasicActivity;

public final class DialogDismissListener implements DialogInterface.OnClickListener {

    private BasicActivity activity;

    public DialogDismissListener(BasicActivity ba) {
        this.activity = ba;
    }

    public void onClick(DialogInterface dialog, int which) {
        activity.progressDialog.dismiss();
        activity.progressDialog = null;
        BasicActivity.emptyHook();
    }

}
