/*
 * Walks the activity's city cache and asks WeatherActivity.fetchCityReportFor to reload each city,
 * skipping the whole pass when the network check finds no connection. Flagged and unflagged cities
 * are fetched with different arguments. Any exception ends the pass and is only logged.
 */
package app.weather;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import oms.weather.view.WeatherActivity;

public final class RefreshCitiesRunnable
        implements Runnable
{
    @Override
    public final void run()
    {
        try {
            int cityDataSize = 0;
            // The connectivity check runs only when RuntimeData reports isAndroid or an SDK
            // version of 8 or more; otherwise the loop starts without it.
            if (RuntimeData.getInstance().isAndroid || RuntimeData.getInstance().sdkVersion >= 8)
            {

                ConnectivityManager connMgr = (ConnectivityManager) activity.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo activeNetInfo = connMgr.getActiveNetworkInfo();
                if (activeNetInfo == null || !activeNetInfo.isConnected())
                {
                    Log.e("WeatherActivity", "# Network unavaliable #");
                    return;
                }
            }
            cityDataSize = WeatherActivity.getCityCache(activity).items.size();

            if (cityDataSize > 0) {
                for (int idx = 0; idx < cityDataSize; idx++)
                {
                    // version is set to each index in turn, so after the loop it holds the last
                    // index, for example 2 for three cities.
                    WeatherActivity.getCityCache(activity).version = idx;
                    // flags needs an entry for every index of items; a shorter list throws here,
                    // which the outer catch logs and which ends the pass.
                    if (((Boolean) WeatherActivity.getCityCache(activity).flags
                            .get(idx)).booleanValue())
                    {
                        AccountConfig accountParams = (AccountConfig) WeatherActivity
                                .getCityCache(activity).items.get(idx);
                        String updateTime = accountParams.accountInfo.dateTime;
                        // Ready cities are refetched only when isUpdateDue(updateFrequency,
                        // updateTime) is true, passing deviceId and flag 1. Unready cities always
                        // fetch with logonName and flag 0.
                        if (CommonUtils.isUpdateDue(
                                WeatherApp.updateFrequency, updateTime))
                        {
                            WeatherActivity.fetchCityReportFor(activity, accountParams.password,
                                    accountParams.deviceId, 1);
                        }
                    } else {
                        AccountConfig accountConfig = (AccountConfig) WeatherActivity
                                .getCityCache(activity).items.get(idx);
                        WeatherActivity.fetchCityReportFor(activity, accountConfig.password,
                                accountConfig.logonName, 0);

                    }
                }

            } else {
                cityDataSize = WeatherActivity.getCityCache(activity).size;
            }
        } catch (Exception e) {
            Log.e("WeatherActivity", "Exception", e);
        }
    }
    
    private WeatherActivity activity;
    
    public RefreshCitiesRunnable(WeatherActivity ac)
    {
        activity = ac;
    }
}
