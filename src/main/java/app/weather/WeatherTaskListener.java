/*
 * Routes each finished task back to WeatherActivity: onResult compares the task's exact class name
 * with the known task types, updates the city cache, stored weather data, widget settings and host
 * failure counts as each result requires, and usually posts a what code to handler7. In most
 * branches only color 1 leads to work; within it status 0 takes the result path, -2 calls
 * startBackgroundUpdate, and, where checked, -3 calls HostBlockMgr.notifyNetworkFailed for the
 * request URL. A task of any other class is only logged.
 */
package app.weather;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import oms.weather.view.WeatherActivity;

public final class WeatherTaskListener implements ResultCallback
{
    private WeatherActivity activity;

    public WeatherTaskListener(WeatherActivity ac)
    {
        activity = ac;
    }

    @Override
    public final void onResult(int color, AbstractTask task)
    {
        // getName gives the runtime class, so a subclass of one of these tasks matches no branch
        // and falls to the final log.
        if (task.getClass().getName()
                .equalsIgnoreCase(GetCityDataTask.class.getName()))
        {
            int i = 0;
            GetCityDataTask get_data_task = (GetCityDataTask) task;
            // i is the city's position in the cache's codes list, or -1 when the code is not
            // cached.
            i = WeatherActivity.getCityCache(activity).codes
                    .indexOf(get_data_task.getCityCode());
            int type = get_data_task.getCityType();
            // Color 0 only matters for city type 1, which sends what 98 with the index in arg1;
            // type 0 sends nothing.
            if (color == 0)
            {
                if (type == 1)
                {
                    Message message = activity.handler7.obtainMessage(98, i, 0);
                    activity.handler7.sendMessage(message);
                }
            } else if (color == 1)
            {
                if (task.getStatus() == 0)
                {
                    // A successful response clears the failure count for this request URL before
                    // the result is used.
                    HostBlockMgr.resetFailedCount(activity
                            .getApplicationContext(),
                            get_data_task.getRequestUrl());
                    AccountConfig account_config = (AccountConfig) get_data_task
                            .getResult();
                    // With i at -1 the result is dropped: nothing is stored and handler7 gets no
                    // message.
                    if (i >= 0)
                    {
                        // The fetched AccountConfig replaces the cached entry and its flag is set
                        // true, the flag RefreshCitiesRunnable reads to refetch only when due; it
                        // is then written through WeatherDataManager.
                        WeatherActivity.getCityCache(activity).items.set(i,
                                account_config);
                        WeatherActivity.getCityCache(activity).flags.set(
                                i, Boolean.valueOf(true));
                        WeatherDataManager.updateWeatherData(WeatherActivity
                                .getResolver(activity), account_config);
                        Message message = activity.handler7.obtainMessage();
                        message.arg1 = i;
                        // Type 0 sends what 100, any other type 99, with the city index in arg1.
                        if (type == 0)
                            message.what = 100;
                        else
                            message.what = 99;
                        activity.handler7.sendMessage(message);
                    }
                } else
                {
                    // Status -3 records a network failure for the URL and every other error status
                    // resets the count; -3 then still reaches the log-and-message branch because
                    // only -2 is diverted.
                    if (task.getStatus() == -3)
                        HostBlockMgr.notifyNetworkFailed(activity
                                .getApplicationContext(),
                                get_data_task.getRequestUrl());
                    else
                        HostBlockMgr.resetFailedCount(activity
                                .getApplicationContext(),
                                get_data_task.getRequestUrl());
                    if (task.getStatus() == -2)
                        WeatherActivity.startBackgroundUpdate(activity);
                    else
                    {
                        Log.e("WeatherActivity", (new StringBuilder(
                                "Receive error code: ")).append(
                                task.getStatus()).toString());
                        Message message = activity.handler7.obtainMessage();
                        message.arg1 = i;
                        // Error messages mirror the success ones: type 0 sends 102, others 101,
                        // again with the index in arg1.
                        if (type == 0)
                            message.what = 102;
                        else
                            message.what = 101;
                        activity.handler7.sendMessage(message);
                    }
                }
            } else
            {
                // Any color other than 0 or 1 is only logged.
                Log.e("WeatherActivity", (new StringBuilder(
                        "Unexpected task status received: ")).append(color)
                        .toString());
            }
        } else
        if (task.getClass().getName()
                .equalsIgnoreCase(GetNewsTitleTask.class.getName()))
        {
            if (color == 1)
            {
                if (task.getStatus() == 0)
                {
                    // The news list is read back from the content resolver, not taken from the
                    // task object.
                    WeatherActivity.setNewsList(activity, WeatherDataManager
                            .getNewsList(WeatherActivity
                                    .getResolver(activity)));
                    Message message = activity.handler7.obtainMessage();
                    // This sends what 100 with arg1 0, the same code a type-0 city fetch sends
                    // with its index.
                    message.what = 100;
                    activity.handler7.sendMessage(message);
                    WeatherActivity.notifyWidgetsReset(activity);
                } else
                if (task.getStatus() == -2)
                    WeatherActivity.startBackgroundUpdate(activity);
            } else
            {
                Log.d("WeatherActivity", (new StringBuilder(
                        "Unexpected task status received: ")).append(color)
                        .toString());
            }
        } else
        if (task.getClass().getName()
                .equalsIgnoreCase(PrefUpdateTask.class.getName()))
        {
            if (color == 1)
            {
                if (task.getStatus() == 0)
                {
                    PrefUpdateTask upload_task = (PrefUpdateTask) task;
                    // user_status and user_msg from the result bundle are only logged.
                    Bundle bundle2 = upload_task.getResultBundle();
                    String status = bundle2.getString("user_status");
                    String message2 = bundle2.getString("user_msg");
                    Log.d("WeatherActivity", (new StringBuilder(
                            "PrefUpdateTask call back, Status: ")).append(
                            status).append(", Message: ").append(message2)
                            .toString());
                    // Only a task whose getForce() is true makes the listener send what 108 with
                    // arg1 0.
                    if (upload_task.getForce())
                    {
                        Message message = activity.handler7.obtainMessage();
                        message.arg1 = 0;
                        message.what = 108;
                        activity.handler7.sendMessage(message);
                    }
                } else
                if (task.getStatus() == -2)
                    WeatherActivity.startBackgroundUpdate(activity);
            } else
            {
                Log.d("WeatherActivity", (new StringBuilder(
                        "Unexpected task status received: ")).append(color)
                        .toString());
            }
        } else
        if (task.getClass().getName()
                .equalsIgnoreCase(GetUserPrefTask.class.getName()))
        {
            if (color == 1)
            {
                if (task.getStatus() == 0)
                {
                    // status2 ends as 1 when the cities were stored, 0 when the server data is
                    // unusable and no cities exist locally, and 2 otherwise; it goes out as arg1
                    // of what 105.
                    int status2 = 2;
                    GetUserPrefTask get_user_task = (GetUserPrefTask) task;
                    Bundle bundle = get_user_task.getResultBundle();
                    String city_name = bundle.getString("city_name");
                    String city_code = bundle.getString("city_code");
                    String city_ename = bundle.getString("city_ename");
                    String temperature_unit = bundle.getString("temp_unit");
                    // Each of the three fields must be non-null and at least two characters long.
                    if (city_name == null || city_name.length() < 2 || city_code == null || city_code
                            .length() < 2 || city_ename == null || city_ename.length() < 2)
                    {
                        status2 = 2;
                        if (WeatherActivity.getCityCount(activity) == 0)
                            status2 = 0;
                    } else
                    {
                        // The fields are parallel comma lists: city_name "A1,B2", city_code
                        // "101,102" and city_ename "Aa,Bb" give two cities, while three codes
                        // against two names rejects the whole set.
                        String names[] = city_name.split(",");
                        String codes[] = city_code.split(",");
                        String ens[] = city_ename.split(",");
                        if (names.length != codes.length || names.length != ens.length || codes.length != ens.length)
                        {
                            status2 = 2;
                            if (WeatherActivity.getCityCount(activity) == 0)
                                status2 = 0;
                        } else
                        {
                            int name_count = names.length;
                            try
                            {
                                // Each city is inserted into the stored weather data, added to the
                                // cache and made the cache's version, so after the loop version
                                // points at the last city's position.
                                for (int idx = 0; idx < name_count; idx++)
                                {
                                    int pos = 0;
                                    WeatherDataManager.insertWeatherData(WeatherActivity
                                                    .getResolver(activity), AccountConfig.createAccountConfig(
                                            activity.getApplicationContext(), codes[idx], names[idx], ens[idx]));
                                    WeatherActivity.getCityCache(activity).addCode(names[idx], codes[idx], ens[idx]);
                                    pos = WeatherActivity.getCityCache(activity).codes.indexOf(codes[idx]);
                                    WeatherActivity.getCityCache(activity).version = pos;
                                }

                                // The page index is reset only after every insert succeeded; an
                                // exception part way leaves earlier inserts in place and status2
                                // at 2.
                                WeatherActivity.resetPageIndex(activity, 0);
                                status2 = 1;
                            } catch (Exception exception2)
                            {
                                Log.e("WeatherActivity", "Error:", exception2);
                            }
                            // The unit changes only when the three lists matched: any value other
                            // than C, ignoring case, selects 1, and null or C selects 0.
                            if (temperature_unit != null && !temperature_unit.equalsIgnoreCase("C"))
                                WeatherApp.tempUnit = 1;
                            else
                                WeatherApp.tempUnit = 0;
                        }
                    }
                    // The city count is refreshed from the cache size on every status-0 path, even
                    // when nothing was added.
                    WeatherActivity.setCityCount(activity, WeatherActivity.getCityCache(activity).size);
                    Message message = activity.handler7.obtainMessage();
                    message.arg1 = status2;
                    message.what = 105;
                    activity.handler7.sendMessage(message);
                } else
                {
                    // Error statuses other than -2 send what 104 with arg1 0.
                    if (task.getStatus() == -2)
                        WeatherActivity.startBackgroundUpdate(activity);
                    else
                    {
                        Log.e("WeatherActivity", (new StringBuilder(
                                "Receive error code: ")).append(
                                task.getStatus()).toString());
                        Message message = activity.handler7.obtainMessage();
                        message.arg1 = 0;
                        message.what = 104;
                        activity.handler7.sendMessage(message);
                    }
                }
            } else
            {
                Log.d("WeatherActivity", (new StringBuilder(
                        "Unexpected task status received: ")).append(color)
                        .toString());
            }
        } else
        if (task.getClass().getName()
                .equalsIgnoreCase(GetCityWeatherTask.class.getName()))
        {
            // Unlike the branches above, a color other than 1 is dropped here without a log.
            if (color == 1)
            {
                if (task.getStatus() == 0)
                {
                    GetCityWeatherTask city_task = (GetCityWeatherTask) task;
                    // The failure count for this URL is cleared before the result is read.
                    HostBlockMgr.resetFailedCount(activity.getApplicationContext(),
                            city_task.getRequestUrl());
                    try
                    {
                        AccountConfig account_config = (AccountConfig) city_task.getResult();
                        // The result's deviceId is saved as last_city_name, the setting
                        // StartCurrentCityTaskRunnable reads to pick its city.
                        WidgetSettingStore.putSetting(activity.getContentResolver(),
                                "groupwidget", "last_city_name", account_config.deviceId);
                        // Only a result whose password is not already in codes is added; it then
                        // becomes entry 0 of items and flags, and resetPageIndex runs with 0.
                        if (!WeatherActivity.getCityCache(activity).codes
                                .contains(account_config.password))
                        {
                            WeatherActivity.getCityCache(activity).addCode(
                                    account_config.logonName, account_config.password,
                                    account_config.deviceId);
                            WeatherActivity.resetPageIndex(activity, 0);
                            WeatherActivity.setCityCount(activity,
                                    WeatherActivity.getCityCache(activity).size);
                            WeatherActivity.getCityCache(activity).items.set(0,
                                    account_config);
                            WeatherActivity.getCityCache(activity).flags.set(0,
                                    Boolean.valueOf(true));
                        }
                        // saveCityFor runs for new and already cached cities alike.
                        WeatherActivity.saveCityFor(activity, account_config);
                    } catch (Exception exception1)
                    {
                        Log.e("WeatherActivity", "Error:", exception1);
                    }
                    // A true flag is appended after the try whether or not the block above threw,
                    // and what 107 with arg1 0 follows.
                    WeatherActivity.getCityCache(activity).flags.add(Boolean
                            .valueOf(true));
                    Message message = activity.handler7.obtainMessage();
                    message.arg1 = 0;
                    message.what = 107;
                    activity.handler7.sendMessage(message);
                } else
                {
                    // Error handling matches the city data branch: -3 notes a network failure,
                    // others reset the count, -2 starts a background update and the rest send what
                    // 106.
                    if (task.getStatus() == -3)
                        HostBlockMgr.notifyNetworkFailed(activity
                                .getApplicationContext(),
                                ((GetCityWeatherTask) task).getRequestUrl());
                    else
                        HostBlockMgr.resetFailedCount(
                                activity.getApplicationContext(),
                                ((GetCityWeatherTask) task).getRequestUrl());
                    if (task.getStatus() == -2)
                        WeatherActivity.startBackgroundUpdate(activity);
                    else
                    {
                        Log.e("WeatherActivity", (new StringBuilder(
                                "Receive error code: ")).append(
                                task.getStatus()).toString());
                        Message message = activity.handler7.obtainMessage();
                        message.arg1 = 0;
                        message.what = 106;
                        activity.handler7.sendMessage(message);
                    }
                }
            }
        } else
        if (task.getClass().getName()
                .equals(DownloadFileTask.class.getName()))
        {
            // A download only reports success, as what 109; -2 starts a background update and
            // other statuses are ignored.
            if (color == 1)
            {
                if (task.getStatus() == 0)
                {
                    Message message = activity.handler7.obtainMessage(109);
                    activity.handler7.sendMessage(message);
                } else
                if (task.getStatus() == -2)
                    WeatherActivity.startBackgroundUpdate(activity);
            }
        } else
        if (task.getClass().getName()
                .equals(GetCityNameByGoogleTask.class.getName()))
        {
            if (color == 1)
            {
                GetCityNameByGoogleTask get_task = (GetCityNameByGoogleTask) task;
                // Tasks with details report 112 on failure and 113 with the LocationInfo in obj on
                // success; CellLocationRunnable also sends 112 when its own lookup fails.
                if (get_task.isWithDetails())
                {
                    if (get_task.getStatus() != 0)
                    {
                        Message message = activity.handler7.obtainMessage();
                        message.what = 112;
                        activity.handler7.sendMessage(message);
                    } else
                    {
                        LocationInfo name_info = get_task.getLocationInfo();
                        Message message = activity.handler7.obtainMessage();
                        message.what = 113;
                        message.obj = name_info;
                        activity.handler7.sendMessage(message);
                    }
                } else
                if (get_task.getStatus() != 0)
                {
                    Log.e("WeatherActivity", (new StringBuilder(
                            "Receive error code: ")).append(
                            get_task.getStatus()).toString());
                    Message message = activity.handler7.obtainMessage();
                    message.arg1 = 0;
                    message.what = 111;
                    activity.handler7.sendMessage(message);
                } else
                {
                    String result = get_task.getCityName();
                    Message message = activity.handler7.obtainMessage();
                    message.arg1 = 0;
                    // A status-0 result whose city name is null or shorter than two characters is
                    // treated like a failure and sends 111.
                    if (result == null || result.length() < 2)
                        message.what = 111;
                    else
                    {
                        message.what = 110;
                        Log.d("WeatherActivity", (new StringBuilder(
                                "* * * Location: ")).append(result).append(
                                " * * *").toString());
                        // A usable name is logged and stored as last_city_name before what 110
                        // goes out, so StartCurrentCityTaskRunnable picks it up next time.
                        WidgetSettingStore.putSetting(activity
                                .getContentResolver(), "groupwidget",
                                "last_city_name", result);
                    }
                    activity.handler7.sendMessage(message);
                }
            }
        } else if (task.getClass().getName().equals(FirstLaunchChecker.class.getName())) {
            // FirstLaunchChecker only reports success, as what 114; other outcomes are ignored.
            if (color == 1 && task.getStatus() == 0) {
                Message message = activity.handler7.obtainMessage();
                message.what = 114;
                activity.handler7.sendMessage(message);
            }
        } else
        {
            // Any other task class is only logged.
            Log.e("WeatherActivity", (new StringBuilder(
                    "Not related task call back: ")).append(
                    task.getClass().getName()).toString());
        }
    }
}
