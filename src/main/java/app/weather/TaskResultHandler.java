/*
 * Central callback for finished background tasks. onResult identifies the task by its class name,
 * reads the task's state and status, updates the activity's shared city list, stored weather data
 * and host failure counts, and reports outcomes through handler5 messages whose what and arg2
 * codes name the event. State 0 is handled only for GetCityDataTask; for the other task types, any
 * state other than 1 is logged or ignored. Status 0 is treated as success and -2 calls
 * requestUserInit. For the city data and city weather tasks, -3 also records a network failure for
 * the request URL.
 */
package app.weather;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import oms.weather.view.LargeWeatherActivity;

public final class TaskResultHandler implements ResultCallback
{
    private LargeWeatherActivity activity;

    public TaskResultHandler(LargeWeatherActivity uishowWeather)
    {
        activity = uishowWeather;
    }

    @Override
    public final void onResult(int state, AbstractTask task)
    {
        // Class names are compared exactly, so a subclass of a known task type matches none of
        // these branches and is only logged at the end.
        if(task.getClass().getName().equalsIgnoreCase(GetCityDataTask.class.getName()))
        {
            GetCityDataTask cityDataTask = (GetCityDataTask)task;
            // cityIndex is -1 when the code is no longer in the list, for example after a delete;
            // the success path then stores nothing.
            int cityIndex = LargeWeatherActivity.getCityList(activity).codes.indexOf(cityDataTask.getCityCode());
            int cityType = cityDataTask.getCityType();
            switch(state)
            {
            // State 0 is a progress report. Only city type 1 sends what 14 with the city index,
            // and the pending count is left untouched.
            case 0:
                if(cityType == 1)
                {
                    Log.i("LargeWeatherActivity", (new StringBuilder("Updating ")).append(cityDataTask.getCityCode()).append(" : ").append(cityDataTask.getCityName()).append("'s report data..").toString());
                    activity.handler5.sendMessage(activity.handler5.obtainMessage(14, cityIndex, 0));
                }
                return;

            case 1:
                break;

            default:
                Log.e("LargeWeatherActivity", (new StringBuilder("Unexpected task status received: ")).append(state).toString());
                return;
            }
            // Every city data task that reaches state 1 lowers the pending count. Once the count
            // is 0 or less, what 13 with arg2 117 is sent, whether this task succeeded or not.
            LargeWeatherActivity.decrementPending(activity);
            if(LargeWeatherActivity.getPendingCount(activity) <= 0)
            {
                Message message = activity.handler5.obtainMessage(13);
                message.arg2 = 117;
                message.arg1 = 0;
                activity.handler5.sendMessage(message);
            }
            // On a non-zero status, -3 counts a network failure against the request URL and any
            // other code resets that URL's failure count. After that, -2 asks for user init
            // instead of reporting an error.
            if(task.getStatus() != 0)
            {
                if(task.getStatus() == -3)
                    HostBlockMgr.notifyNetworkFailed(activity.getApplicationContext(), cityDataTask.getRequestUrl());
                else
                    HostBlockMgr.resetFailedCount(activity.getApplicationContext(), cityDataTask.getRequestUrl());
                if(task.getStatus() == -2)
                {
                    LargeWeatherActivity.requestUserInit(activity);
                    return;
                }
                Log.e("LargeWeatherActivity", (new StringBuilder("Receive error code: ")).append(task.getStatus()).toString());
                Message message = activity.handler5.obtainMessage(12);
                message.arg1 = cityIndex;
                // The error message carries the city index in arg1, and its arg2 depends on city
                // type: 102 for type 0 and 101 for any other type.
                if(cityType == 0)
                    message.arg2 = 102;
                else
                    message.arg2 = 101;
                Log.e("LargeWeatherActivity", (new StringBuilder("11111 ")).append(state).toString());
                activity.handler5.sendMessage(message);
                return;
            }
            HostBlockMgr.resetFailedCount(activity.getApplicationContext(), cityDataTask.getRequestUrl());
            AccountConfig cityInfo = (AccountConfig)cityDataTask.getResult();
            // The list item and flag are replaced, and the data stored, before the message goes
            // out. Type 0 reports arg2 100 and other types 99.
            if(cityIndex >= 0)
            {
                LargeWeatherActivity.getCityList(activity).items.set(cityIndex, cityInfo);
                LargeWeatherActivity.getCityList(activity).flags.set(cityIndex, true);
                WeatherDataManager.updateWeatherData(LargeWeatherActivity.getResolver(activity), cityInfo);
                Message message = activity.handler5.obtainMessage(12);
                message.arg1 = cityIndex;
                if(cityType == 0)
                    message.arg2 = 100;
                else
                    message.arg2 = 99;
                activity.handler5.sendMessage(message);
                return;
            }
        } else
        {
            if(task.getClass().getName().equalsIgnoreCase(GetNewsTitleTask.class.getName()))
            {
                // For GetNewsTitleTask in state 1, status 0 sends a widget refresh and -2 asks for
                // user init; any other status is dropped.
                if(state != 1)
                    Log.e("LargeWeatherActivity", (new StringBuilder("Unexpected task status received: ")).append(state).toString());
                else
                if(task.getStatus() == 0)
                    LargeWeatherActivity.sendWidgetRefresh(activity);
                else
                if(task.getStatus() == -2)
                    LargeWeatherActivity.requestUserInit(activity);
                return;
            }
            if(task.getClass().getName().equalsIgnoreCase(PrefUpdateTask.class.getName()))
            {
                if(state != 1)
                    Log.e("LargeWeatherActivity", (new StringBuilder("Unexpected task status received: ")).append(state).toString());
                else
                if(task.getStatus() == 0)
                {
                    // For PrefUpdateTask, only a successful forced update sends a message (what
                    // 15, arg1 0). An unforced success, or any error other than -2, does nothing
                    // further.
                    if(((PrefUpdateTask)task).getForce())
                    {
                        Message message = activity.handler5.obtainMessage();
                        message.arg1 = 0;
                        message.what = 15;
                        activity.handler5.sendMessage(message);
                        return;
                    }
                } else
                if(task.getStatus() == -2)
                {
                    LargeWeatherActivity.requestUserInit(activity);
                    return;
                }
            } else
            {
                if(task.getClass().getName().equalsIgnoreCase(GetUserPrefTask.class.getName()))
                {
                    if(state != 1)
                    {
                        Log.e("LargeWeatherActivity", (new StringBuilder("Unexpected task status received: ")).append(state).toString());
                        return;
                    }
                    // If loading preferences fails with -2, the handler first sends what 13 with
                    // arg2 117, the same message that ends pending city loads, and then asks for
                    // user init. Any other code reports what 12 with arg2 103.
                    if(task.getStatus() != 0)
                    {
                        if(task.getStatus() == -2)
                        {
                            Message message = activity.handler5.obtainMessage(13);
                            message.arg2 = 117;
                            message.arg1 = 0;
                            activity.handler5.sendMessage(message);
                            LargeWeatherActivity.requestUserInit(activity);
                            return;
                        }
                        Log.e("LargeWeatherActivity", (new StringBuilder("Receive error code: ")).append(task.getStatus()).toString());
                        Message message = activity.handler5.obtainMessage(12);
                        message.arg1 = 0;
                        message.arg2 = 103;
                        activity.handler5.sendMessage(message);
                        return;
                    }
                    int result;
                    Bundle bundle = ((GetUserPrefTask)task).getResultBundle();
                    String cityNames = bundle.getString("city_name");
                    String cityCodes = bundle.getString("city_code");
                    String cityEnames = bundle.getString("city_ename");
                    String tempUnit = bundle.getString("temp_unit");
                    // The three comma-separated lists must each be present and at least two
                    // characters long, and must split into the same number of parts. Otherwise the
                    // result is 2 when pages already exist and 0 when none do.
                    if(cityNames == null || cityNames.length() < 2 || cityCodes == null || cityCodes.length() < 2 || cityEnames == null || cityEnames.length() < 2)
                    {
                        if(LargeWeatherActivity.getPageCount(activity) != 0)
                            result = 2;
                        else
                            result = 0;
                    } else
                    {
                        String names[] = cityNames.split(",");
                        String codes[] = cityCodes.split(",");
                        String enames[] = cityEnames.split(",");
                        if(names.length != codes.length || names.length != enames.length || codes.length != enames.length)
                        {
                            if(LargeWeatherActivity.getPageCount(activity) != 0)
                                result = 2;
                            else
                                result = 0;
                        } else
                        {
                            // Each city is stored and then appended to the list in order, and
                            // version ends up as the index of the last code added. Finishing the
                            // loop sets page 0 and result 1. An exception midway leaves result 2
                            // and keeps the cities added so far. For example, "A,B" / "1,2" /
                            // "a,b" adds two cities and gives result 1.
                            int index = 0;
                            int count = names.length;
                            result = 2;
                            try
                            {
                                for(; index < count; index++)
                                {
                                    WeatherDataManager.insertWeatherData(LargeWeatherActivity.getResolver(activity), AccountConfig.createAccountConfig(activity.getApplicationContext(), codes[index], names[index], enames[index]));
                                    LargeWeatherActivity.getCityList(activity).addCode(names[index], codes[index], enames[index]);
                                    LargeWeatherActivity.getCityList(activity).version = LargeWeatherActivity.getCityList(activity).codes.indexOf(codes[index]);
                                }

                                LargeWeatherActivity.setCurPage(activity, 0);
                                result = 1;
                            }
                            catch(Exception exception)
                            {
                                Log.e("LargeWeatherActivity", "Error:", exception);
                            }
                            // Any unit other than a missing, empty or "C" value (case ignored)
                            // selects unit 1: "F" gives 1 and "c" gives 0. The unit is set even
                            // when the loop above failed.
                            if(tempUnit != null && tempUnit.length() > 0 && !"C".equalsIgnoreCase(tempUnit))
                                WeatherApp.tempUnit = 1;
                            else
                                WeatherApp.tempUnit = 0;
                        }
                    }
                    // The page count is resynced from the list size on every path. arg1 of the
                    // what 12, arg2 104 message carries the result: 0, 1 or 2.
                    LargeWeatherActivity.setPageCount(activity, LargeWeatherActivity.getCityList(activity).size);
                    Message message = activity.handler5.obtainMessage(12);
                    message.arg1 = result;
                    message.arg2 = 104;
                    activity.handler5.sendMessage(message);
                    return;
                }
                if(task.getClass().getName().equalsIgnoreCase(GetCityWeatherTask.class.getName()))
                {
                    if(state != 1)
                    {
                        Log.e("LargeWeatherActivity", (new StringBuilder("Unexpected task status received: ")).append(state).toString());
                        return;
                    }
                    // This what 13, arg2 117 message is sent before the status is checked, so it
                    // goes out on success and failure alike.
                    Message message = activity.handler5.obtainMessage(13);
                    message.arg2 = 117;
                    message.arg1 = 0;
                    activity.handler5.sendMessage(message);
                    GetCityWeatherTask cityWeatherTask = (GetCityWeatherTask)task;
                    if(task.getStatus() != 0)
                    {
                        if(task.getStatus() == -3)
                            HostBlockMgr.notifyNetworkFailed(activity.getApplicationContext(), cityWeatherTask.getRequestUrl());
                        else
                            HostBlockMgr.resetFailedCount(activity.getApplicationContext(), cityWeatherTask.getRequestUrl());
                        if(task.getStatus() == -2)
                        {
                            LargeWeatherActivity.requestUserInit(activity);
                            return;
                        }
                        Log.e("LargeWeatherActivity", (new StringBuilder("Receive error code: ")).append(task.getStatus()).toString());
                        Message errorMessage = activity.handler5.obtainMessage(12);
                        errorMessage.arg1 = 0;
                        errorMessage.arg2 = 105;
                        activity.handler5.sendMessage(errorMessage);
                        return;
                    }
                    HostBlockMgr.resetFailedCount(activity.getApplicationContext(), cityWeatherTask.getRequestUrl());
                    try
                    {
                        // The result's deviceId is saved as the last city name. Its password field
                        // serves as the city code, and logonName and deviceId fill addCode's other
                        // two slots.
                        AccountConfig accountconfig = (AccountConfig)cityWeatherTask.getResult();
                        WidgetSettingStore.putSetting(activity.getContentResolver(), "groupwidget", "last_city_name", accountconfig.deviceId);
                        // A city not yet in the list is added, the page count is resynced, curPage
                        // is set to 0, and slot 0 of items and flags takes the result.
                        if(!LargeWeatherActivity.getCityList(activity).codes.contains(accountconfig.password))
                        {
                            LargeWeatherActivity.getCityList(activity).addCode(accountconfig.logonName, accountconfig.password, accountconfig.deviceId);
                            LargeWeatherActivity.setCurPage(activity, 0);
                            LargeWeatherActivity.setPageCount(activity, LargeWeatherActivity.getCityList(activity).size);
                            LargeWeatherActivity.getCityList(activity).items.set(0, accountconfig);
                            LargeWeatherActivity.getCityList(activity).flags.set(0, true);
                        }
                        WeatherDataManager.updateWeatherData(LargeWeatherActivity.getResolver(activity), accountconfig);
                        LargeWeatherActivity.saveCity(activity, accountconfig);
                        LargeWeatherActivity.requestDetail(activity, accountconfig.password);
                    }
                    catch(Exception exception)
                    {
                        Log.e("LargeWeatherActivity", "Error:", exception);
                    }
                    // The extra true flag is appended after the try block, whether or not the
                    // block completed, and what 12 with arg2 106 follows.
                    LargeWeatherActivity.getCityList(activity).flags.add(Boolean.valueOf(true));
                    Message doneMessage = activity.handler5.obtainMessage(12);
                    doneMessage.arg1 = 0;
                    doneMessage.arg2 = 106;
                    activity.handler5.sendMessage(doneMessage);
                    return;
                }
                // DownloadFileTask in state 1 sends what 12 with arg2 107 on success and asks for
                // user init on -2; any other state or status is dropped without a log.
                if(task.getClass().getName().equals(DownloadFileTask.class.getName()))
                {
                    if(state == 1)
                    {
                        if(task.getStatus() == 0)
                        {
                            Message message = activity.handler5.obtainMessage(12);
                            message.arg2 = 107;
                            activity.handler5.sendMessage(message);
                            return;
                        }
                        if(task.getStatus() == -2)
                        {
                            LargeWeatherActivity.requestUserInit(activity);
                            return;
                        }
                    }
                } else
                if(task.getClass().getName().equals(GetCityNameByGoogleTask.class.getName()))
                {
                    if(state != 1)
                    {
                        Log.e("LargeWeatherActivity", (new StringBuilder("Unexpected task status received: ")).append(state).toString());
                        return;
                    }
                    GetCityNameByGoogleTask googleTask = (GetCityNameByGoogleTask)task;
                    // A task with details replies with what 11: arg2 110 on failure, or 111 with
                    // the LocationInfo in obj on success.
                    if(googleTask.isWithDetails())
                    {
                        if(googleTask.getStatus() != 0)
                        {
                            Message message = activity.handler5.obtainMessage(11);
                            message.arg2 = 110;
                            activity.handler5.sendMessage(message);
                        } else
                        {
                            LocationInfo locationInfo = googleTask.getLocationInfo();
                            Message message = activity.handler5.obtainMessage(11);
                            message.arg2 = 111;
                            message.obj = locationInfo;
                            activity.handler5.sendMessage(message);
                        }
                        return;
                    }
                    if(googleTask.getStatus() != 0)
                    {
                        Log.e("LargeWeatherActivity", (new StringBuilder("Receive error code: ")).append(googleTask.getStatus()).toString());
                        Message message = activity.handler5.obtainMessage(11);
                        message.arg1 = 0;
                        message.arg2 = 109;
                        activity.handler5.sendMessage(message);
                        return;
                    }
                    // A city name shorter than two characters counts as a miss (arg2 109). A
                    // usable name is saved as the last city name and reported as 108.
                    String s = googleTask.getCityName();
                    Message message = activity.handler5.obtainMessage(11);
                    message.arg1 = 0;
                    if(s == null || s.length() < 2)
                        message.arg2 = 109;
                    else
                    {
                        message.arg2 = 108;
                        Log.d("LargeWeatherActivity", (new StringBuilder("* * * Location: ")).append(s).toString());
                        WidgetSettingStore.putSetting(activity.getContentResolver(), "groupwidget", "last_city_name", s);
                    }
                    activity.handler5.sendMessage(message);
                    return;
                }
                if(task.getClass().getName().equals(GetHourlyLivesTask.class.getName()))
                {
                    if(state != 1)
                    {
                        Log.e("LargeWeatherActivity", (new StringBuilder("Unexpected task status received: ")).append(state).toString());
                        return;
                    }
                    GetHourlyLivesTask hourlyLivesTask = (GetHourlyLivesTask)task;
                    // Hourly results put the city's index in arg1, which is -1 if the city is
                    // gone, and report arg2 114 on status 0 and 115 otherwise.
                    int cityIndex = LargeWeatherActivity.getCityList(activity).codes.indexOf(hourlyLivesTask.getCityCode());
                    if(task.getStatus() != 0)
                    {
                        Message message = activity.handler5.obtainMessage(12);
                        message.arg1 = cityIndex;
                        message.arg2 = 115;
                        activity.handler5.sendMessage(message);
                        return;
                    } else
                    {
                        Message message = activity.handler5.obtainMessage(12);
                        message.arg1 = cityIndex;
                        message.arg2 = 114;
                        activity.handler5.sendMessage(message);
                        return;
                    }
                } else
                {
                    // Any other task class gets no handling beyond this log line.
                    Log.e("LargeWeatherActivity", (new StringBuilder("Not related task call back: ")).append(task.getClass().getName()).toString());
                    return;
                }
            }
        }
    }
}
