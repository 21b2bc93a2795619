/*
 * Cancelling the dialog runs the activity's item click listener with a null view, so that listener
 * must accept null.
 */
package app.weather;

import android.content.DialogInterface;

import oms.weather.view.AddCityActivity;

public final class AddCityCancelListener implements DialogInterface.OnCancelListener {

    private AddCityActivity activity;

    public AddCityCancelListener(AddCityActivity activity) {
        this.activity = activity;
    }

    public void onCancel(DialogInterface dialog) {
        AddCityActivity.getItemClickListener(this.activity).onClick(null);
    }
}
