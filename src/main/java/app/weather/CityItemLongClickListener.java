/*
 * Long-press handler for the city list. It shows a confirm dialog naming the pressed city and
 * leaves the actual delete to a CityDeleteConfirmListener bound to the same position. The activity
 * field is package-visible so that listener can reach it.
 */
package app.weather;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import oms.weather.view.LargeWeatherActivity;

public final class CityItemLongClickListener
    implements android.widget.AdapterView.OnItemLongClickListener
{

    public CityItemLongClickListener(LargeWeatherActivity uishowWeather, Context context1)
    {
        activity = uishowWeather;
        context = context1;
    }

    @Override
    public final boolean onItemLongClick(AdapterView adapterview, View view, int i, long l)
    {
        final int position = i;
        // Positions past the item list get no dialog, but the press is still consumed because the
        // method returns true.
        if(position < LargeWeatherActivity.getCityList(activity).items.size())
        {
            String s;
            // The name shown is logonName when WeatherApp.language is 1, and deviceId otherwise.
            if(WeatherApp.language == 1)
                s = ((AccountConfig)LargeWeatherActivity.getCityList(activity).items.get(position)).logonName;
            else
                s = ((AccountConfig)LargeWeatherActivity.getCityList(activity).items.get(position)).deviceId;
            String confirmText = (new StringBuilder(String.valueOf(activity.getString(2131230735)))).append(s).append(activity.getString(2131230737)).toString();
            CityDeleteConfirmListener confirmListener = new CityDeleteConfirmListener(this, position);
            (new AlertDialog.Builder(context)).setIcon(android.R.drawable.ic_dialog_alert).setTitle(2131230733).setMessage(confirmText).setPositiveButton(2131230725, confirmListener).setNegativeButton(2131230726, null).create().show();
        }
        return true;
    }

    final LargeWeatherActivity activity;
    private Context context;
}
