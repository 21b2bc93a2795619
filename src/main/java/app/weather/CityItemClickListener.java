/*
 * Item click handler for the city list. It finds the clicked JsDataParam's city among the
 * activity's city codes and, if that index is a valid page, makes it current and posts what 13
 * with arg2 116 to handler5.
 */
package app.weather;

import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import oms.weather.view.LargeWeatherActivity;

public final class CityItemClickListener
    implements android.widget.AdapterView.OnItemClickListener
{

    public CityItemClickListener(LargeWeatherActivity uishowWeather)
    {
        activity = uishowWeather;
    }

    @Override
    public final void onItemClick(AdapterView adapterview, View view, int i, long l)
    {
        JsDataParam jsdataparam = (JsDataParam)adapterview.getItemAtPosition(i);
        int cityIndex = LargeWeatherActivity.getCityList(activity).codes.indexOf(jsdataparam.city);
        // indexOf returns -1 for an unknown city, and this range check rejects it along with any
        // index past the page count.
        if(cityIndex >= 0 && cityIndex < LargeWeatherActivity.getPageCount(activity))
        {
            LargeWeatherActivity.setCurPage(activity, cityIndex);
            Message message = activity.handler5.obtainMessage(13);
            message.arg2 = 116;
            activity.handler5.sendMessage(message);
        }
    }

    private LargeWeatherActivity activity;
}
