/*
 * Handles the positive button of the city delete dialog. It removes the pressed city's stored
 * weather and its entry in the activity's city list, then resyncs the page count. On both branches
 * it saves city preferences on a new thread.
 */
package app.weather;

import android.content.DialogInterface;

import oms.weather.view.LargeWeatherActivity;

final class CityDeleteConfirmListener
    implements android.content.DialogInterface.OnClickListener
{

    CityDeleteConfirmListener(CityItemLongClickListener cityitemlongclicklistener, int i)
    {
        owner = cityitemlongclicklistener;
        position = i;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        String cityCode = (String)LargeWeatherActivity.getCityList(owner.activity).codes.get(position);
        WeatherDataManager.deleteCityWeather(owner.activity.getContentResolver(), cityCode);
        LargeWeatherActivity.getCityList(owner.activity).removeCode(cityCode);
        LargeWeatherActivity.setPageCount(owner.activity, LargeWeatherActivity.getCityList(owner.activity).size);
        if(LargeWeatherActivity.getPageCount(owner.activity) <= 0)
            (new Thread(new CityPrefUpdateTask(owner.activity))).start();
        else
        {
            // Deleting the last page can leave curPage past the end, so it wraps to 0 before the
            // page is refreshed. For example, with 3 pages and page 2 shown, a delete leaves a
            // count of 2, so curPage becomes 0.
            if(LargeWeatherActivity.getCurPage(owner.activity) >= LargeWeatherActivity.getPageCount(owner.activity))
                LargeWeatherActivity.setCurPage(owner.activity, 0);
            LargeWeatherActivity.refreshPage(owner.activity, (AccountConfig)LargeWeatherActivity.getCityList(owner.activity).items.get(LargeWeatherActivity.getCurPage(owner.activity)), true);
            (new Thread(new CityPrefUpdateTask(owner.activity))).start();
        }
    }

    private CityItemLongClickListener owner;
    private int position;
}
