/*
 * Cancelling the dialog runs the activity's search listener with a null view, so that listener
 * must accept null.
 */
package app.weather;

import android.content.DialogInterface;

import oms.weather.view.ProvinceActivity;

public final class ProvinceCancelListener implements DialogInterface.OnCancelListener {

    private ProvinceActivity activity;

    public ProvinceCancelListener(ProvinceActivity activity) {
        this.activity = activity;
    }

    public void onCancel(DialogInterface dialog) {
        ProvinceActivity.getSearchListener(this.activity).onClick(null);
    }
}
