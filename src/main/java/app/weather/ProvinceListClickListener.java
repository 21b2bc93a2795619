/*
 * Any click on the attached view starts the activity's search, whichever view was clicked.
 */
package app.weather;

import android.view.View;

import oms.weather.view.ProvinceActivity;

public final class ProvinceListClickListener implements View.OnClickListener {

    private ProvinceActivity activity;

    public ProvinceListClickListener(ProvinceActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        ProvinceActivity.startSearch(this.activity);
    }
}
