package app.weather;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;

import java.util.ArrayList;

/**
 * Static entry points that queue widget network tasks and store the current city. All state is
 * static and shared, so most entry points first overwrite context, because addTask, saveCity and
 * refreshCityWidgets read it later.
 */
public class WidgetUtils {
    /**
     * The context of current use.
     */
    public static Context context = null;
    /**
     * Whether the city weather is fetched when the Cell id can not be got.
     */
    static boolean cellIdUnavailable = false;
    public static boolean ready = false;

    /**
     * Whether the widget is installed.
     */
    static boolean installWidget = false;
    /**
     * Whether the small widget is installed.
     */
    static boolean installSwidget = false;

    /**
     * Whether the 4x1 widget is installed.
     */
    static boolean install4x1Widget = false;

    /**
     * The callback shared by the tasks.
     */
    static ResultCallback fetchCallback = new WidgetTaskCallback();
    /**
     * The shared handler.
     */
    static Handler handler = new WidgetMessageHandler();

    /**
     * Start a thread for background task.
     */
    static void runBackgroundTask() {
        // NetworkCloseChecker runs on its own thread, so the caller does not wait for it.
        WidgetUtils t = new WidgetUtils();
        new Thread(new NetworkCloseChecker(t)).start();
    }

    /**
     * Unlike the other entry points this does not store context, so addTask uses whatever
     * WidgetUtils.context an earlier call left.
     */
    public static void scheduleServiceFetch(Context context) {
        String fetchNewestTimeStr = ConfigProvider.getConfValue(context.getContentResolver(), "funcitonentryconfig", "_NextFetchTime");

        boolean fetchNewestService = false;
        try {
            fetchNewestService = CommonUtils.isUpdateDue(1440, fetchNewestTimeStr);
            if (fetchNewestService) {
                FunctionConfigTask task = new FunctionConfigTask(context, fetchCallback);
                addTask(task, 2);
                Log.i("time widget", "it time to fetch newest service");
            }
        } catch (Exception e) {
            // Any exception, from isUpdateDue or from building the task, is logged and nothing is
            // queued.
            Log.e("time widget", "Exception", e);
        }
    }

    /**
     * Load image for city weather.
     *
     * @param context
     *          the application context.
     * @param cityCode
     *          the city code
     */
    public static void loadCityImage(final Context context, final String cityCode) {
        WidgetUtils.context = context;

        DownloadFileTask task = new DownloadFileTask(context, fetchCallback, cityCode,
                "/resource/weather/weather-image/" + cityCode + ".png");

        // The task is queued only when markRequested returns false. The task object is built
        // either way.
        if (!WeatherDataCache.getInstance().markRequested(cityCode)) {
            addTask(task, 2);
        }
    }

    /**
     * Add task for city.
     *
     * @param context
     *          the application context
     * @param city
     *          City
     * @param type
     *          not used
     */
    public static void addCityTask(final Context context, final City city, final int type) {
        WidgetUtils.context = context;
        // type is not used; every city task is queued with priority 2.
        addTask(new GetCityDataTask(context, fetchCallback, city.code, city.name, 1), 2);
    }

    /**
     * Called when the Cell id can not be got, may refresh current city weather info.
     * 
     * @param context the current context
     * @param canFetch whether to fetch the city weather info
     */
    public static void onCellIdFailed(final Context context, final boolean canFetch) {
        WidgetUtils.context = context;
        // The flag keeps the latest value, so passing false clears an earlier true and no fetch is
        // made.
        cellIdUnavailable = canFetch;
        Log.e("WidgetUtils", "# Can not get Cell id #");
        if (cellIdUnavailable) {
            fetchCityWeather(context);
        }
    }

    /**
     * Save current city settings.
     *
     * @param cityCode
     *          the city code
     * @param pos
     *          the index
     */
    private static void saveCurrentCity(final String cityCode, final int pos) {
        // The same pos goes to all three per-widget index settings, so after a save every widget
        // points at the same list position.
        WidgetSettingStore
                .putSetting(context.getContentResolver(), "groupwidget", "last_city_code", cityCode);
        WidgetSettingStore.putSetting(context.getContentResolver(), "groupshare", "current_index", String.valueOf(pos));
        WidgetSettingStore
                .putSetting(context.getContentResolver(), "groupshare", "swidget_index", String.valueOf(pos));
        WidgetSettingStore
                .putSetting(context.getContentResolver(), "groupshare", "wgt4x1_idx", String.valueOf(pos));
    }

    /**
     * Start task method for the widget.
     * 
     * @param task
     *          the task to perform
     * @param priority
     *          the task priority
     */
    public static void addTask(final AbstractTask task, final int priority) {

        NewsTaskManager newsTaskManager = NewsTaskManager.getInstance(WidgetUtils.context);

        if (!RuntimeData.getInstance().isAndroid && !DataConnectionUtils.isNetworkConnected()) {
            boolean connecting = false;
            // Testing and setting networkConnecting under the EMPTY_BYTES lock lets only one
            // caller queue the connection task while a connection is pending. Android builds,
            // where isAndroid is true, skip this step.
            synchronized (DataConnectionUtils.EMPTY_BYTES) {
                if (!DataConnectionUtils.isNetworkConnecting()) {
                    DataConnectionUtils.setNetworkConnecting(true);
                    connecting = true;
                }
            }
            if (connecting) {
                Log.e("WidgetUtils", "+ + + Add Task: connect network + + +");
                newsTaskManager.enqueue(DataConnectionUtils.createConnection(context, fetchCallback), -1, 0);
            }
        }
        // The task is queued whether or not a connection task was added above.
        newsTaskManager.enqueue(task, priority);
        Log.d("WidgetUtils", "Add task: " + task.getClass().getName() + ", getTaskNumber: " + NewsTaskManager.getInstance(WidgetUtils.context).getTaskCount());
    }

    /**
     * Asks the installed widgets to refresh the city data.
     *
     * @param refreshAll
     *          refresh whichever city the widget shows
     * @param cityCode
     *          the city code
     * @param getIcon
     *          the value of act_opt_get_icon
     * @param resetNews
     *          the value of reset_news
     */
    static void refreshCityWidgets(final boolean refreshAll, final String cityCode, final boolean getIcon,
            boolean resetNews) {
        // Does nothing before an entry point has stored a context, or when no city codes are
        // stored.
        if (WidgetUtils.context != null) {
            ArrayList<String> list = WeatherDataManager.getCityCodes(WidgetUtils.context.getContentResolver());
            if (list != null && !list.isEmpty()) {
                installWidget = CommonUtils.parseBoolean(WidgetSettingStore.getSetting(
                        WidgetUtils.context.getContentResolver(), "groupwidget", "install_widget"), false);
                installSwidget = CommonUtils.parseBoolean(WidgetSettingStore.getSetting(
                        WidgetUtils.context.getContentResolver(), "groupwidget", "install_swidget"), false);
                install4x1Widget = CommonUtils.parseBoolean(WidgetSettingStore.getSetting(
                        WidgetUtils.context.getContentResolver(), "groupwidget", "install_4x1wgt"), false);
                // The large and small widgets also refresh whenever cityCode sits at this last
                // position, e.g. index 2 of 3, whatever city they show. saveCity records new
                // cities at or near the end of the list.
                int lastIndex = list.size() - 1;
                if (installWidget) {
                    int index = CommonUtils.parseIntOrDefault(WidgetSettingStore.getSetting(
                            WidgetUtils.context.getContentResolver(), "groupshare", "current_index"), 0);
                    // A stored index outside the list, e.g. 5 with 3 cities, gives an empty
                    // shownCity instead of an exception. A missing setting falls back to index 0.
                    String shownCity = index >= 0 && index < list.size() ? list.get(index) : "";
                    int cityIndex = list.indexOf(cityCode);
                    if (refreshAll || cityIndex == lastIndex || shownCity.equals(cityCode)) {
                        Intent intent = new Intent();
                        intent.setClassName("oms.weather", "oms.weather.widget.WeatherForecastWidget");
                        intent.setAction("oms.weather.widget.action.REFLESH_CITY_DATA");
                        intent.putExtra("action_type", 2);
                        intent.putExtra("act_opt_get_icon", getIcon);
                        intent.putExtra("reset_news", resetNews);
                        WidgetUtils.context.sendBroadcast(intent);
                        // The news is reset by this widget only
                        resetNews = false;
                    }
                }
                // resetNews is false here only if the large widget broadcast. Otherwise the
                // caller's value is passed on to the small and 4x1 widgets.
                if (installSwidget) {
                    int index = CommonUtils.parseIntOrDefault(WidgetSettingStore.getSetting(
                            WidgetUtils.context.getContentResolver(), "groupshare", "swidget_index"), 0);
                    String shownCity = index >= 0 && index < list.size() ? list.get(index) : "";
                    int cityIndex = list.indexOf(cityCode);
                    if (refreshAll || cityIndex == lastIndex || shownCity.equals(cityCode)) {
                        Intent intent = new Intent();
                        intent.setClassName("oms.weather", "oms.weather.widget.SmallWeatherForecastWidget");
                        intent.setAction("oms.weather.widget.action.REFLESH_SCITY_DATA");
                        intent.putExtra("action_type", 2);
                        intent.putExtra("act_opt_get_icon", getIcon);
                        intent.putExtra("reset_news", resetNews);
                        WidgetUtils.context.sendBroadcast(intent);
                    }
                }
                if (install4x1Widget) {
                    int index = CommonUtils.parseIntOrDefault(WidgetSettingStore.getSetting(
                            WidgetUtils.context.getContentResolver(), "groupshare", "wgt4x1_idx"), 0);
                    String shownCity = index >= 0 && index < list.size() ? list.get(index) : "";
                    list.indexOf(cityCode);
                    // The 4x1 widget ignores the last-position rule and refreshes only on
                    // refreshAll or when it shows cityCode.
                    if (refreshAll || shownCity.equals(cityCode)) {
                        Intent intent = new Intent();
                        intent.setClassName("oms.weather", "oms.weather.widget.four.one.FourOneWidget");
                        intent.setAction("oms.weather.widget.action.REFRESH_4X1_CITY");
                        intent.putExtra("action_type", 2);
                        intent.putExtra("act_opt_get_icon", getIcon);
                        intent.putExtra("reset_news", resetNews);
                        WidgetUtils.context.sendBroadcast(intent);
                    }
                }
            }
        }
    }

    /**
     * Stores weather data to DB for the task callback.
     *
     * @param data the data about to be persisted
     * @return true if the city data stored to DB, return false else
     */
    static boolean storeCity(final AccountConfig data) {
        return saveCity(data);
    }

    public static void addNewsTask(Context context) {
        WidgetUtils.context = context;

        // 1. add update news task if there is none
        boolean isNewsTaskExist = NewsTaskManager.getInstance(context).hasTask(-2);
        if (!isNewsTaskExist) {
            GetNewsTitleTask updateNewsTitleTask = new GetNewsTitleTask(context, fetchCallback);

            // 2. check whether if need to open data connection
            boolean needStartDataConn = false;
            NewsTaskManager newsTaskManager = NewsTaskManager.getInstance(WidgetUtils.context);

            // Same connection step as in addTask; it is repeated here because the news task needs
            // the three-argument enqueue.
            if(!RuntimeData.getInstance().isAndroid) {
                if (!DataConnectionUtils.isNetworkConnected())   {
                    synchronized (DataConnectionUtils.EMPTY_BYTES) {
                        if (!DataConnectionUtils.isNetworkConnecting()) {
                            DataConnectionUtils.setNetworkConnecting(true);
                            needStartDataConn = true;
                        }
                    }
                }
                if (needStartDataConn)   {
                    Log.e("WidgetUtils", "+ + + Add Task: connect network + + +");
                    newsTaskManager.enqueue(DataConnectionUtils.createConnection(context, fetchCallback), -1, 0);
                }
            }

            newsTaskManager.enqueue(updateNewsTitleTask, -2, 4);
            Log.d("WidgetUtils", "Add task: " + updateNewsTitleTask.getClass().getName() + ", getTaskNumber: " + NewsTaskManager.getInstance(WidgetUtils.context).getTaskCount());
        } else {
            Log.e("WidgetUtils", "# already has update news task #");
        }
    }

    /**
     * Stores weather data to DB.
     *
     * @param data the data about to be persisted
     * @return true if the city data stored to DB, return false else
     */
    private static boolean saveCity(AccountConfig data) {
        // Relies on WidgetUtils.context set by an earlier entry point. data.password is matched
        // against the stored city codes.
        String currentCity = data.password;
        ContentResolver resolver = WidgetUtils.context.getContentResolver();
        ArrayList<String> list = WeatherDataManager.getCityCodes(
                WidgetUtils.context.getContentResolver());
        boolean result = false;
        // 1. has stored city data in DB
        if ((null != list) && (list.size() > 0)) {
            int index = -1;
            // 1.1 there is city data which is the same as new city data, update it
            if ((index = list.indexOf(currentCity)) > -1) {
                saveCurrentCity(currentCity, index);
                try {
                    WeatherDataManager.updateWeatherData(
                        WidgetUtils.context.getContentResolver(), data);
                    result = true;
                } catch (Exception e) {
                    Log.e("WidgetUtils", "Error!", e);
                    result = false;
                }
            } else {
                // 1.2 has no city data which is the same as new city data and has current city in cache, replace the current one
                String tmpCityCode = WidgetSettingStore
                        .getSetting(resolver, "groupwidget", "last_city_code");
                // 1.2.1 get current city
                if (null != tmpCityCode && tmpCityCode.length() > 0) {
                    // Unknown city while a last city is recorded: that city's row is deleted and
                    // the new one is inserted in its place.
                    try {
                        // 1.2.2 delete current city
                        WeatherDataManager.deleteCityWeather(resolver, tmpCityCode);
                        // 1.2.3 insert new city
                        WeatherDataManager.insertWeatherData(resolver, data);
                        result = true;
                    } catch (Exception e) {
                        Log.e("WidgetUtils", "Error!", e);
                        result = false;
                    }
                    // The size comes from the list read before the delete, e.g. 4 stored codes
                    // give index 3. It is saved even if the delete or insert failed.
                    saveCurrentCity(currentCity, list.size() - 1);
                } else {
                    // 1.3 has no city data which is the same as new city data and has no city in cache
                    try {
                        WeatherDataManager.insertWeatherData(resolver, data);
                        result = true;
                    } catch (Exception e) {
                        Log.e("WidgetUtils", "Error!", e);
                        result = false;
                    }
                    // Unknown city and no last city: the new city is added and recorded one past
                    // the old last index, e.g. 4 stored codes give index 4.
                    saveCurrentCity(currentCity, list.size());
                }
            }
        } else {
            // 2. no city data in DB, add it
            try {
                WeatherDataManager.insertWeatherData(
                    WidgetUtils.context.getContentResolver(), data);
                result = true;
            } catch (Exception e) {
                Log.e("WidgetUtils", "Error!", e);
                result = false;
            }
            // No stored codes, or a null list: the new city is the only one, so its index is 0.
            saveCurrentCity(currentCity, 0);
        }
        return result;
    }

    public static void addRefreshTask(final Context context) {
        WidgetUtils.context = context;
        addTask(new FunctionEntryTask(context, fetchCallback), 3);
    }

    /**
     * Fetch weather for the last city name, if one is stored.
     */
    static void fetchLastCityWeather(Context context) {
        WidgetUtils.context = context;
        String cityName = WidgetSettingStore.getSetting(context.getContentResolver(), "groupwidget", "last_city_name");
        // Without a stored last_city_name the bare city-weather address is used, with no cityname
        // parameter.
        String url = cityName != null && cityName.length() > 0
                ? ConfigProvider.getConfValue(context.getContentResolver(), "funcitonentryconfig", "city-weather") + "?cityname=" + Uri.encode(cityName)
                : ConfigProvider.getConfValue(context.getContentResolver(), "funcitonentryconfig", "city-weather");
        // Exceptions from building or queueing the task are logged at debug level and the fetch is
        // dropped.
        try {
            addTask(new GetCityWeatherTask(WidgetUtils.context, fetchCallback, url), 2);
        } catch (Exception e) {
            Log.d("WidgetUtils", "Exception", e);
        }
    }

    /**
     * Fetch weather for city.
     */
    static void fetchCityWeather(Context context) {
        WidgetUtils.context = context;
        // 0. get the city weather address
        String url = ConfigProvider.getConfValue(context.getContentResolver(), "funcitonentryconfig", "city-weather");
        // 1. try to read city weather info from server
        try {
            GetCityWeatherTask task = new GetCityWeatherTask(WidgetUtils.context, fetchCallback, url);
            addTask(task, 2);
        } catch (Exception e) {
            Log.d("WidgetUtils", "Exception", e);
        }
    }
}
