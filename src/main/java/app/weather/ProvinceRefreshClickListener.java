/*
 * Clicking cancels the task stored through getCityCache, which ProvinceDataLoader sets. If none is
 * stored, the click does nothing.
 */
package app.weather;

import android.view.View;

import oms.weather.view.ProvinceActivity;

public final class ProvinceRefreshClickListener implements View.OnClickListener {

    private ProvinceActivity activity;

    public ProvinceRefreshClickListener(ProvinceActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        if (ProvinceActivity.getCityCache(activity) != null) {
            ProvinceActivity.getCityCache(activity).cancel();
        }
    }
}
