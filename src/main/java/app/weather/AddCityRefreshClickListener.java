/*
 * Clicking cancels the activity's pending task if one is stored. With none stored, the click does
 * nothing.
 */
package app.weather;

import android.view.View;

import oms.weather.view.AddCityActivity;

public final class AddCityRefreshClickListener implements View.OnClickListener {

    private AddCityActivity activity;

    public AddCityRefreshClickListener(AddCityActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        if (AddCityActivity.getPendingTask(this.activity) != null) {
            AddCityActivity.getPendingTask(this.activity).cancel();
        }
    }
}
