package app.weather;

import android.view.View;

import oms.weather.view.WeatherActivity;

public final class RefreshClickListener implements View.OnClickListener
{
	
    @Override
    public final void onClick(View v)
    {
        // Shows the pressed image on the right arrow, then calls openProvinceListFor. The image is not
        // reset here.
        WeatherActivity.getRightArrow(activity).setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_tab_current_press));
        WeatherActivity.openProvinceListFor(activity);
    }
    

    private WeatherActivity activity;

    public RefreshClickListener(WeatherActivity ac)
    {
        activity = ac;
    }
}
