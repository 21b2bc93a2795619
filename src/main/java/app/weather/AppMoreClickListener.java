/*
 * Click listener that opens the NdAppMore screen from the clicked view's context and shows a short
 * toast when enter reports failure; the activity argument is not kept.
 */
package app.weather;

import android.view.View;
import android.widget.Toast;

import com.nd.lib.appmore.NdAppMore;

import oms.weather.view.LargeWeatherActivity;

public final class AppMoreClickListener implements View.OnClickListener {
    
    public AppMoreClickListener(LargeWeatherActivity activity) {}

    public final void onClick(View v) {
        if (!NdAppMore.enter(v.getContext())) {
            Toast.makeText(v.getContext(), R.string.open_all_app_failed, Toast.LENGTH_SHORT).show();
        }
    }

}
