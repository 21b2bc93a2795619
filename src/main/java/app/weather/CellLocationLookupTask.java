/*
 * Runs on a worker thread to turn the device's serving cell into a city lookup. It reads the cell
 * id and area code, builds a JSON cell-tower request, and queues a GetCityNameByGoogleTask on the
 * activity. Whenever no request gets queued, notifyResult reports back instead, either through a
 * handler message or by starting a CityLastSearchTask. The useLocaleLookup flag selects both that
 * reporting path and the queue priority.
 */
package app.weather;

import android.os.Message;
import android.util.Log;

import oms.weather.view.LargeWeatherActivity;

import org.json.JSONArray;
import org.json.JSONObject;

public final class CellLocationLookupTask
    implements Runnable
{

    public CellLocationLookupTask(LargeWeatherActivity uishowWeather, boolean flag)
    {
        useLocaleLookup = false;
        cellLookupOk = true;
        activity = uishowWeather;
        useLocaleLookup = flag;
        cellLookupOk = true;
    }

    /**
     * On the locale path it sends what 11 with arg2 110 to handler5, and sets arg1 to 1001 only
     * when the cell lookup failed. Otherwise it falls back to a last-city search, but only while
     * the activity has no pages.
     */
    private void notifyResult()
    {
        if(useLocaleLookup)
        {
            if(activity.handler5 != null)
            {
                Message message = activity.handler5.obtainMessage(11);
                message.arg2 = 110;
                if(!cellLookupOk)
                    message.arg1 = 1001;
                activity.handler5.sendMessage(message);
            }
            return;
        }
        if(LargeWeatherActivity.getPageCount(activity) <= 0)
            (new Thread(new CityLastSearchTask(activity, true))).start();
    }

    @Override
    public final void run()
    {
        int areaCode = 0;
        int cellId;
        if(useLocaleLookup)
        {
            int cellInfo[] = (new CellInfoProvider(activity.getApplicationContext())).getCellInfo();
            cellId = cellInfo[0];
            areaCode = cellInfo[1];
        } else
        {
            // Without useLocaleLookup the cell is never read, so cellId -1 fails the check below
            // and the task goes straight to the failure path.
            cellId = -1;
        }
        if(cellId >= 0 && areaCode >= 0)
        {
            try
            {
                JSONObject request = new JSONObject();
                request.put("version", "1.1.0");
                request.put("host", "maps.google.com");
                if(useLocaleLookup)
                {
                    // The locale path chooses zh_CN when the string resource equals "2" and en_GB
                    // otherwise; the other path always asks for en_GB.
                    if("2".equals(activity.getString(2131231111)))
                        request.put("address_language", "zh_CN");
                    else
                        request.put("address_language", "en_GB");
                } else
                {
                    request.put("address_language", "en_GB");
                }
                request.put("request_address", true);
                JSONObject jsonobject = new JSONObject();
                jsonobject.put("cell_id", cellId);
                jsonobject.put("location_area_code", areaCode);
                JSONArray jsonarray = new JSONArray();
                jsonarray.put(jsonobject);
                request.put("cell_towers", jsonarray);
                if(request.toString() == null || request.toString().length() < 2)
                {
                    notifyResult();
                    return;
                }
                GetCityNameByGoogleTask task = new GetCityNameByGoogleTask(activity, activity.weatherListener, request.toString(), useLocaleLookup);
                // Locale lookups are queued with a second argument of 0, and all other lookups
                // with 2.
                if(useLocaleLookup)
                    activity.addTask(task, 0);
                else
                    activity.addTask(task, 2);
                return;
            }
            catch(Exception exception)
            {
                // A JSON or queuing error is logged and then treated like a finished lookup
                // through notifyResult, while cellLookupOk stays true.
                Log.e("LargeWeatherActivity", "Excepion", exception);
            }
            notifyResult();
            return;
        }
        Log.e("LargeWeatherActivity", "# Can not get Cell id");
        cellLookupOk = false;
        notifyResult();
    }

    private LargeWeatherActivity activity;
    private boolean cellLookupOk;
    private boolean useLocaleLookup;
}
