/*
 * On a click on a view that isn't focusable, makes the search input focusable in touch mode and
 * focuses it. In every case it reloads the search history, and shows it unless search results are
 * already visible.
 */
package app.weather;

import android.view.View;

import oms.weather.view.ProvinceActivity;

public final class ProvinceFocusClickListener implements View.OnClickListener {

    private ProvinceActivity activity;

    public ProvinceFocusClickListener(ProvinceActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        if (!v.isFocusable()) {
            this.activity.searchInput.setFocusableInTouchMode(true);
            this.activity.searchInput.requestFocus();
        }
        ProvinceActivity.loadSearchHistory(this.activity);
        if (!ProvinceActivity.isSearchResultVisible(this.activity)) {
            ProvinceActivity.showSearchHistory(this.activity);
        }
    }
}
