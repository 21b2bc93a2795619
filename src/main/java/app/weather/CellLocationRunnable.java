/*
 * Turns the device's cell id and location area code into a JSON lookup request and queues a
 * GetCityNameByGoogleTask on the activity. When no usable cell data exists or building the request
 * throws, notifyLocationFailed either messages handler7 for a user-started lookup or, if no cities
 * are stored, starts StartCurrentCityTaskRunnable with forceDefault true. fromUser picks the
 * language field and the queue argument, and cellIdAvailable tells the failure message whether the
 * cell id was missing.
 */
package app.weather;

import android.os.Message;
import android.util.Log;

import oms.weather.view.WeatherActivity;

import org.json.JSONArray;
import org.json.JSONObject;

public final class CellLocationRunnable implements Runnable
{

    // Reports the failed lookup to the user, or falls back to the default city request.
    private void notifyLocationFailed()
    {
        if (fromUser)
        {
            if (activity.handler7 != null)
            {
                Message message = activity.handler7.obtainMessage();
                message.what = 112;
                // arg1 becomes 1001 only after run found no cell id; on the exception path
                // cellIdAvailable is still true and arg1 stays 0.
                if (!cellIdAvailable)
                    message.arg1 = 1001;
                activity.handler7.sendMessage(message);
            }
        } else if (WeatherActivity.getCityCount(activity) <= 0)
            (new Thread(new StartCurrentCityTaskRunnable(activity,
                    true))).start();
    }

    public final void run()
    {
        String location = null;
        int cellId;
        int locationAreaCode;

        if (fromUser)
        {
            int[] cellInfo = new CellInfoProvider(activity
                    .getApplicationContext()).getCellInfo();
            cellId = cellInfo[0];
            locationAreaCode = cellInfo[1];
        } else
        {
            // A background run skips the cell lookup: cellId -1 fails the check below, so it
            // always goes straight to the failure branch.
            cellId = -1;
            locationAreaCode = 0;
        }
        if (cellId >= 0 && locationAreaCode >= 0)
        {
            try
            {
            	JSONObject paramRoot=new JSONObject();
                paramRoot.put("version","1.1.0");
                paramRoot.put("host","maps.google.com");
                if(fromUser) {
                	// The language field depends on the weather_cityscout resource string: "2"
                	// selects zh_CN, anything else en_GB.
                	if ("2".equals(activity.getString(R.string.weather_cityscout)))
                        paramRoot.put("address_language", "zh_CN");
                    else
                        paramRoot.put("address_language", "en_GB");
                } else {
                	paramRoot.put("address_language", "en_GB");
                }
                paramRoot.put("request_address", true);
                
            	JSONObject objCellTower=new JSONObject();
            	objCellTower.put("cell_id",cellId);
            	objCellTower.put("location_area_code",locationAreaCode);

            	JSONArray cellTowers=new JSONArray();
            	// The request carries one tower entry, for example
            	// {"cell_id":1234,"location_area_code":56} inside the cell_towers array.
            	cellTowers.put(objCellTower);
            	paramRoot.put("cell_towers", cellTowers);
                
                location=paramRoot.toString();
                
            	if (location != null && location.length() >= 2)
                {
                    GetCityNameByGoogleTask task = new GetCityNameByGoogleTask(activity,
                            activity.newsListener, location,fromUser);
                    // User lookups are queued with argument 0, others with 2, the value the other
                    // task starters in this package pass.
                    if (fromUser)
                        activity.addTask(task,0);
                    else
                        activity.addTask(task,2);
                } else
                {
                    notifyLocationFailed();
                }
            }
            catch (Exception exception)
            {
                Log.e("WeatherActivity", "Excepion", exception);
                notifyLocationFailed();
            }
        } else
        {
            Log.e("WeatherActivity", "# Can not get Cell id #");
            cellIdAvailable = false;
            notifyLocationFailed();
        }
    }

    public CellLocationRunnable(WeatherActivity ac,boolean flag)
    {
        fromUser = false;
        cellIdAvailable = true;
        activity = ac;
        fromUser = flag;
    }

    private WeatherActivity activity;
    private boolean fromUser;
    private boolean cellIdAvailable;
}
