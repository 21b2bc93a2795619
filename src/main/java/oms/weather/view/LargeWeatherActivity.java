/*
 * Runs the main weather screen. It keeps a per-city store (cityList) and a current page index, and
 * draws the current city into three views hosted by a sliding workspace: a city list, a
 * current-conditions page and a forecast page. Background tasks report through weatherListener and
 * handler5, which lead into the static handle* methods, keyed by a sub-code in arg2. Most paths
 * end in postPageUpdate, which posts message 16 so the redraw runs on the handler. refreshPage
 * picks icons from the cache or the content provider, chooses a background from the hour and
 * weather code, binds the forecast views and queues downloads for icons it could not find. The
 * static helpers expose private state to other classes. The lifecycle methods keep the page index,
 * re-sync city codes when the city screens return, and notify installed widgets on destroy.
 */
package oms.weather.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.util.Linkify;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.borqs.selfview.SlidingWorkspace;
import com.nd.lib.appmore.NdAppMore;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import app.weather.AccountConfig;
import app.weather.ActivityClickListener;
import app.weather.ActivityHelper;
import app.weather.AnimationEndListener;
import app.weather.AppMoreClickListener;
import app.weather.AppProperties;
import app.weather.CellLocationLookupTask;
import app.weather.CityIconAdapter;
import app.weather.City;
import app.weather.CityItemClickListener;
import app.weather.CityItemLongClickListener;
import app.weather.CityLastSearchTask;
import app.weather.CityListLoadTask;
import app.weather.CityModeToggleListener;
import app.weather.CityPrefUpdateTask;
import app.weather.CityWeatherItem;
import app.weather.CommonUtils;
import app.weather.ConfigProvider;
import app.weather.CurrentWeatherViews;
import app.weather.DataConnectionManager;
import app.weather.DataConnectionUtils;
import app.weather.DownloadFileTask;
import app.weather.FeatureSettings;
import app.weather.ForecastBinder;
import app.weather.ForecastData;
import app.weather.ForecastListViews;
import app.weather.ForecastViews;
import app.weather.FunctionConfig;
import app.weather.GetCityDataTask;
import app.weather.GetHourlyLivesTask;
import app.weather.GetNewsTitleTask;
import app.weather.JsDataParam;
import app.weather.LargeWeatherClickListener;
import app.weather.LargeWeatherDialogListener;
import app.weather.LargeWeatherHandler;
import app.weather.LargeWeatherMenuItemClickListener;
import app.weather.LocationInfo;
import app.weather.LocationModeToggleListener;
import app.weather.MenuKeyDismissListener;
import app.weather.NetworkRefreshTask;
import app.weather.NewsTaskManager;
import app.weather.NoopDialogClickListener;
import app.weather.R;
import app.weather.ReportData;
import app.weather.ResultCallback;
import app.weather.RuntimeData;
import app.weather.TaskResultHandler;
import app.weather.WeatherApp;
import app.weather.WeatherDataCache;
import app.weather.WeatherDataManager;
import app.weather.WeatherListAdapter;
import app.weather.WeatherShare;
import app.weather.WeatherTextLoader;
import app.weather.WidgetRefresher;
import app.weather.SettingsLoader;
import app.weather.WidgetSettingStore;
import app.weather.WidgetUtils;
import oms.weather.network.change.NetworkChange;
import oms.weather.view.webview.Discuss;
import oms.weather.widget.WeatherForecastWidget;

public class LargeWeatherActivity extends BasicActivity {

    /**
     * Layout containers looked up in onCreate and each wrapped in one of the view holders below.
     */
    private LinearLayout listLayout, pageOneLayout, pageTwoLayout;
    /**
     * View holders built in onCreate from the three layouts. updateView and refreshPage write into
     * pageOneViews and pageTwoViews; updateAdapter fills listViews.forecastList.
     */
    private CurrentWeatherViews pageOneViews;
    private ForecastViews pageTwoViews;
    private ForecastListViews listViews;

    private SlidingWorkspace workspace;
    private View bgView, refreshButton;
    private ImageView dotOne, dotTwo, dotThree;

    /**
     * Cached in onCreate and passed to WeatherDataManager and CommonUtils for every weather, icon
     * and city-code query.
     */
    private ContentResolver resolver;
    /**
     * Shared per-city store. items holds one AccountConfig per page, codes holds the city codes,
     * and flags holds per-index booleans that are checked before a page is redrawn. It is taken
     * from WeatherDataCache in onCreate, or is a new empty ReportData when the cache has none.
     */
    private ReportData cityList;

    /**
     * Stays null unless message 112 registers it under the runtime check, which is why onDestroy
     * unregisters it only when it is non-null.
     */
    private NetworkChange networkReceiver = null;

    /**
     * Built once, lazily, in onCreateOptionsMenu. toggleMenu and onResume rely on it existing by
     * then.
     */
    private Dialog menuDialog = null;
    private GridView menuGrid = null;

    /**
     * Display height read in onCreate. Every slide offset in animatePage is derived from it.
     */
    private int screenHeight;
    /**
     * Index into cityList.items, or -1 when there are no cities. The handlers compare a result's
     * arg1 with it so results for pages that are not on screen do not trigger a redraw.
     */
    private int curPage = 0;
    private int pageCount = 0;
    /**
     * Stays -1 until the first background is applied. refreshPage calls setBackgroundResource only
     * when the chosen drawable differs from this value.
     */
    private int currentBgRes = -1;
    /**
     * False between onPause and onResume. It suppresses the fetch-failure toast while the screen
     * is in the background.
     */
    private boolean isActive = true;
    /**
     * Code of the city shown at the last onPause. A cancelled city screen uses it to find the same
     * city again after syncCities may have reordered the list.
     */
    private String lastCityCode = null;
    /**
     * Raised once per GetCityDataTask that is queued successfully. Other classes read and lower it
     * through getPendingCount and decrementPending.
     */
    private int pendingTaskCount = 0;

    /**
     * Static so other screens can set them. needReload is consumed on the settings result (request
     * 9). reloadPending or refreshPending makes onActivityResult start a CityPrefUpdateTask and
     * then clears both.
     */
    public static boolean needReload = false, reloadPending = false, refreshPending = false;
    /**
     * Starts at -1 so the first ready refresh animates the main icon. After that the drop
     * animation runs at most once every 6000 ms.
     */
    private long lastAnimTime = -1L;
    /**
     * Starts at 0, so the first onResume with cities starts a network refresh. Later resumes start
     * one only after 600000 ms (10 minutes).
     */
    private long lastSyncTime = 0L;
    /**
     * Duration in milliseconds shared by every translate animation in animatePage.
     */
    private static long animDuration = 300L;

    /**
     * Application-wide cache. It holds soft references to decoded icons, records icons already
     * requested for download, carries the loaded flag read by onResume and is cleared in
     * onDestroy.
     */
    private WeatherDataCache imageCache = WeatherDataCache.getInstance();

    /**
     * Messages posted here carry what 12, 13 or 16, with the sub-code that the static handlers
     * switch on in arg2.
     */
    public Handler handler5 = new LargeWeatherHandler(this);
    /**
     * Result sink passed to every task this screen queues, so task results come back into this
     * activity.
     */
    public ResultCallback weatherListener = new TaskResultHandler(this);

    /**
     * Handles data results by their arg2 code, with arg1 giving the page index the result belongs
     * to. Every branch catches its own exceptions so a bad index only logs.
     */
    public static void handleMessage(LargeWeatherActivity activity, Message param) {
        switch (param.arg2) {
            // Update success (99), update failure (101) and fetch success (100) all redraw the
            // same way, and only when the result is for the page on screen.
            case 99:
                Log.d("LargeWeatherActivity", "msg: MSG_UPDATE_DATA_OK, 1= " + param.arg1 + ", cur page= " + activity.curPage);
                if (activity.curPage == param.arg1) {
                    try {
                        activity.postPageUpdate((AccountConfig) activity.cityList.items.get(activity.curPage));
                    } catch (Exception e) {
                        Log.e("LargeWeatherActivity", "", e);
                    }
                }
                break;

            case 101:
                Log.d("LargeWeatherActivity", "msg: MSG_UPDATE_DATA_FAIL, 1= " + param.arg1 + ", cur page= " + activity.curPage);
                if (activity.curPage == param.arg1) {
                    try {
                        activity.postPageUpdate((AccountConfig) activity.cityList.items.get(activity.curPage));
                    } catch (Exception e) {
                        Log.e("LargeWeatherActivity", "", e);
                    }
                }
                break;

            case 100:
                Log.d("LargeWeatherActivity", "msg: MSG_GET_DATA_OK, 1= " + param.arg1 + ", cur page= " + activity.curPage);
                if (activity.curPage == param.arg1) {
                    try {
                        activity.postPageUpdate((AccountConfig) activity.cityList.items.get(activity.curPage));
                    } catch (Exception e) {
                        Log.e("LargeWeatherActivity", "", e);
                    }
                }
                break;

            case 102:
                Log.e("LargeWeatherActivity", "msg: MSG_GET_DATA_FAIL, 1= " + param.arg1 + ", cur page= " + activity.curPage);
                // A failed fetch marks the index in flags and replaces its item with a fresh
                // AccountConfig built from the same three fields. The argument order matches
                // onActivityResult: password carries the city code, logonName the name and
                // deviceId the English name.
                try {
                    activity.cityList.flags.set(param.arg1, true);
                    String s= ((AccountConfig) activity.cityList.items.get(param.arg1)).logonName;
                    String s1 = ((AccountConfig) activity.cityList.items.get(param.arg1)).password;
                    String s2 = ((AccountConfig) activity.cityList.items.get(param.arg1)).deviceId;
                    activity.cityList.items.set(param.arg1, AccountConfig.createAccountConfig(activity.getApplicationContext(), s1, s, s2));
                } catch (Exception e) {
                    Log.e("LargeWeatherActivity", "Error: msg.arg1=" + param.arg1 + ". " + e);
                }

                if (activity.curPage == param.arg1) {
                    try {
                        activity.postPageUpdate((AccountConfig) activity.cityList.items.get(activity.curPage));
                    } catch (Exception e) {
                        Log.e("LargeWeatherActivity", "", e);
                    }

                    // The toast for a failed fetch shows only for the visible page and only while
                    // isActive is true.
                    if (activity.isActive) {
                        Toast.makeText(activity.getApplicationContext(), 2131230743, Toast.LENGTH_SHORT).show();
                    }
                }
                break;

            case 104:
                Log.d("LargeWeatherActivity", "msg: MSG_GETUSER_DATA_OK, 1 = " + param.arg1);
                // Sub-case in arg1: 0 starts a cell-location lookup, 1 redraws the current city
                // from the content provider and then starts a network refresh, and any other value
                // just hides the loading label.
                switch (param.arg1) {
                    case 0:
                        new Thread(new CellLocationLookupTask(activity, false)).start();
                        break;
                    case 1:
                        try
                        {
                            // Rebuilds a City from the current AccountConfig, using the same field
                            // mapping as case 102, so loadCityWeather reads fresh rows for that
                            // city.
                            AccountConfig accountconfig = (AccountConfig)activity.cityList.items.get(activity.curPage);
                            City cityinfo = new City();
                            cityinfo.name = accountconfig.logonName;
                            cityinfo.englishName = accountconfig.deviceId;
                            cityinfo.code = accountconfig.password;
                            AccountConfig accountconfig1 = WeatherDataManager.loadCityWeather(activity.resolver, cityinfo);
                            activity.postPageUpdate(accountconfig1);
                        }
                        catch(Exception e)
                        {
                            Log.e("LargeWeatherActivity", "", e);
                        }
                        // The network refresh starts after the stored data has been drawn, so the
                        // page shows cached values while the refresh runs.
                        new Thread(new NetworkRefreshTask(activity, false)).start();
                        break;
                    default:
                        activity.showLoading(false);
                        break;
                }
                break;

            case 103:
                Log.d("LargeWeatherActivity", "msg: MSG_GETUSER_DATA_FAIL!");
                // Falls back to a location lookup only when no city pages exist yet. With cities
                // present, a user-data failure is just logged.
                if (activity.pageCount == 0) {
                    new Thread(new CellLocationLookupTask(activity, false)).start();
                }
                break;

            case 106:
                Log.d("LargeWeatherActivity", "msg: MSG_GETCURRENT_OK!");
                try {
                    AccountConfig accountconfig2 = (AccountConfig)activity.cityList.items.get(activity.curPage);
                    City cityinfo1 = new City();
                    cityinfo1.name = accountconfig2.logonName;
                    cityinfo1.englishName = accountconfig2.deviceId;
                    cityinfo1.code = accountconfig2.password;
                    AccountConfig accountconfig3 = WeatherDataManager.loadCityWeather(activity.resolver, cityinfo1);
                    activity.postPageUpdate(accountconfig3);
                } catch (Exception ex) {
                    Log.e("LargeWeatherActivity", "", ex);
                }
                break;

            case 105:
                Log.d("LargeWeatherActivity", "msg: MSG_GETCURRENT_FAIL!");
                // When the current location cannot be found, the user picks a province by hand.
                // The result arrives as request 10 in onActivityResult.
                activity.openProvinceSelect();
                break;

            case 107:
                Log.d("LargeWeatherActivity", "msg: MSG_LOAD_IMAGE_OK");
                // An icon download finished. The current page is redrawn without rebuilding the
                // list (loadAll false). The list is then rebound with a null list, which makes
                // updateAdapter skip the icon-stream probe.
                if (activity.curPage != -1) {
                    try
                    {
                        WeatherTextLoader weathertextloader = new WeatherTextLoader();
                        AccountConfig accountconfig4 = (AccountConfig)activity.cityList.items.get(activity.curPage);
                        activity.refreshPage(accountconfig4, false);
                        activity.updateAdapter(null);
                    }
                    catch(Throwable throwable)
                    {
                        Log.e("LargeWeatherActivity", (new StringBuilder()).append("").append(throwable).toString());
                    }
                }
                break;

            case 114:
                Log.d("LargeWeatherActivity", "msg: SUB_MSG_DOWN_DETAIL_OK");
                if (activity.curPage == param.arg1) {
                    try {
                        // Detail data arrived, so only the forecast page is rebound for the
                        // visible city. The rest of the page stays as it is.
                        activity.bindCityViews((AccountConfig) activity.cityList.items.get(activity.curPage));
                    } catch (Exception e) {
                        Log.e("LargeWeatherActivity", "", e);
                    }
                }
                break;

            case 115:
                if (activity.curPage == param.arg1) {
                }
                break;
        }
    }

    /**
     * Handles status codes in arg2, posted with what 13 by onCreate, onResume, nextPage, prevPage
     * and other classes.
     */
    public static void handleStatusMessage(LargeWeatherActivity activity, Message param) {
        switch (param.arg2) {
            case 112:
                Log.d("LargeWeatherActivity", "msg: Init data from DB finished");

                // 注册网络监听
                if (RuntimeData.getInstance().isAndroid || RuntimeData.getInstance().sdkVersion >= 8) {
                    activity.networkReceiver = new NetworkChange();
                    activity.registerReceiver(activity.networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
                    Log.d("LargeWeatherActivity", "++ register network receiver ++");
                }

                // A missing firstlaunch value marks the first run. The value is written only
                // inside the isAndroid branch, so on other runtimes the check runs again on the
                // next launch, while the hint toast shows whenever the value is missing.
                if (ConfigProvider.getConfValue(activity.getContentResolver(), "wgroupname", "firstlaunch") == null) {
                    if (RuntimeData.getInstance().isAndroid) {
                        if (RuntimeData.getInstance().isAndroid) {
                            AccountConfig.showConfirmDialog(activity,
                                    activity.getResources().getString(R.string.open_wxclock_Info_confirm),
                                    new LargeWeatherDialogListener(activity), null);
                        }
                        ConfigProvider.putConfValue(activity.getContentResolver(), "wgroupname", "firstlaunch", "false");
                    }
                    Toast.makeText(activity.getApplicationContext(), R.string.hint_manor_setting, Toast.LENGTH_LONG).show();
                }
                break;

            case 113:
                // Posted by nextPage and prevPage after they move curPage. This redraws the new
                // page without rebuilding the list.
                activity.refreshPage((AccountConfig) activity.cityList.items.get(activity.curPage), false);
                break;

            case 116:
                // Posted by onResume after it adopts WeatherApp.currentPage. The workspace is
                // moved to screen 1 unless a() already returns 1, and then the page is redrawn.
                if (activity.workspace.a() != 1) {
                    activity.workspace.setCurrentScreen(1);
                    activity.workspace.a(activity.workspace.a());
                }
                activity.refreshPage((AccountConfig) activity.cityList.items.get(activity.curPage), false);
                break;

            case 117:
                // arg1 equal to 1 shows the loading label. Any other value hides it and, when
                // cities exist, does a full redraw that includes the list adapter.
                if (param.arg1 == 1) {
                    activity.showLoading(true);
                } else {
                    activity.showLoading(false);
                    if (activity.cityList != null && activity.cityList.items.size() != 0) {
                        activity.refreshPage((AccountConfig) activity.cityList.items.get(activity.curPage), true);
                    }
                }
                break;
        }
    }

    /**
     * Handles city-lookup and diagnostic results. Cases 108 and 109 both start CityLastSearchTask;
     * its flag is true only when the lookup failed and there are no pages yet.
     */
    public static void handleGoogleMessage(LargeWeatherActivity activity, Message param) {
        switch (param.arg2) {
            case 108:
                Log.d("LargeWeatherActivity", "msg: MSG_GOOGLE_CITY_OK.");
                new Thread(new CityLastSearchTask(activity, false)).start();
                break;

            case 109:
                Log.d("LargeWeatherActivity", "msg: MSG_GOOGLE_CITY_FAIL.");
                if (activity.pageCount == 0) {
                    new Thread(new CityLastSearchTask(activity, true)).start();
                } else {
                    new Thread(new CityLastSearchTask(activity, false)).start();
                }
                break;

            case 110:
                activity.showLoading(false, "");
                String s2;
                // Error code 1001 selects the storage-unavailable text; any other code selects the
                // no-permission text.
                if (1001 == param.arg1)
                    s2 = activity.getString(R.string.ERROR_SDCARD_NO_AVAILABLE);
                else
                    s2 = activity.getString(R.string.ERROR_SDCARD_NO_PERMISSION);
                activity.showMessage(s2);
                break;

            case 111:
                activity.showLoading(false, "");
                LocationInfo locationinfo = (LocationInfo) param.obj;
                // Each LocationInfo field goes on its own line after its label, followed by a
                // blank line and the feedback note. A missing field prints as "null" through
                // StringBuilder.
                String s = (new StringBuilder()).append("\n").append(activity.getString(R.string.SPECIFIED)).append(locationinfo.specified).append("\n").append(activity.getString(R.string.RESULT)).append(locationinfo.result).append("\n").append(activity.getString(R.string.TITLE)).append(locationinfo.title).append("\n").append(activity.getString(R.string.CONTENT)).append(locationinfo.content).append("\n").append(activity.getString(R.string.LOCATION)).append(locationinfo.location).append("\n").append(activity.getString(R.string.FORMATED_ADDRESS)).append(locationinfo.formattedAddress).append("\n\n").append(activity.getString(R.string.FEEDBACK_NOTE)).toString();
                AccountConfig.showTitledDialog(activity, activity.getString(R.string.DEBUG_MESSAGE), s, null);
                break;
        }
    }

    /**
     * Stores a city's weather row and records its page index in the widget settings. Example with
     * stored codes [A, B]: saving B updates its row and records index 1. Saving C with no
     * last_city_code inserts C and records index 2. Saving C with last_city_code A deletes A,
     * inserts C and records index 1. The result is false if any database step threw; the index is
     * written either way.
     */
    private boolean saveCityData(AccountConfig accountconfig) {
        String s = accountconfig.password;
        boolean flag = true;
        ArrayList arraylist = WeatherDataManager.getCityCodes(getContentResolver());
        // With no stored cities (null or empty), the new row is inserted and becomes index 0.
        if (arraylist == null || arraylist.size() <= 0) {
            try
            {
                WeatherDataManager.insertWeatherData(getContentResolver(), accountconfig);
            }
            catch(Exception exception1)
            {
                flag = false;
                Log.e("LargeWeatherActivity", "Error!", exception1);
            }
            saveCurrentIndex(s, 0);
        } else if (arraylist.contains(s)) {
            saveCurrentIndex(s, arraylist.indexOf(s));
            try {
                WeatherDataManager.updateWeatherData(getContentResolver(), accountconfig);
            } catch (Exception exception) {
                flag = false;
                Log.e("LargeWeatherActivity", "Error!", exception);
            }
        } else {
            // last_city_code names the city that a new one replaces. When it is empty, the new
            // city is appended instead.
            String s1 = WidgetSettingStore.getSetting(getContentResolver(), "groupwidget", "last_city_code");
            if (s1 == null || s1.length() <= 0) {
                try {
                    WeatherDataManager.insertWeatherData(getContentResolver(), accountconfig);
                } catch (Exception exception3) {
                    flag = false;
                    Log.e("LargeWeatherActivity", "Error!", exception3);
                }
                saveCurrentIndex(s, arraylist.size());
            } else {
                // replace the last used city with the new one
                try {
                    WeatherDataManager.deleteCityWeather(getContentResolver(), s1);
                    WeatherDataManager.insertWeatherData(getContentResolver(), accountconfig);
                } catch (Exception exception2) {
                    flag = false;
                    Log.e("LargeWeatherActivity", "Error!", exception2);
                }
                // One delete plus one insert leaves the count unchanged, so the recorded index is
                // size - 1, the last position.
                saveCurrentIndex(s, arraylist.size() - 1);
            }
        }
        return flag;
    }

    public static int getCurPage(LargeWeatherActivity activity) {
        return activity.curPage;
    }


    public static SlidingWorkspace getWorkspace(LargeWeatherActivity activity) {
        return activity.workspace;
    }

    public static int getScreenHeight(LargeWeatherActivity activity) {
        return activity.screenHeight;
    }

    /**
     * Re-fetches the visible city. The bounds check uses cityList.size, so curPage -1 does
     * nothing. Mode 1 is passed, unlike the 0 used for a newly added city.
     */
    public static void refreshCurrent(LargeWeatherActivity activity) {
        if (activity.curPage >= 0 && activity.curPage < activity.cityList.size) {
            try {
                activity.showLoading(true);
                AccountConfig accountconfig = (AccountConfig) activity.cityList.items.get(activity.curPage);
                activity.requestCityWeather(accountconfig.password, accountconfig.deviceId, 1);
            } catch (Exception exception) {
                Log.e("LargeWeatherActivity", "", exception);
            }
        }
    }

    /**
     * Delegates with loadAll true, so the list adapter is rebuilt and every city's icon is probed
     * as well.
     */
    public static void refreshPage(LargeWeatherActivity activity, AccountConfig accountconfig, boolean flag) {
        activity.refreshPage(accountconfig, true);
    }

    /**
     * Moves forward with wrap-around. With 3 pages, curPage 2 becomes 0. The redraw is posted as
     * status 113 so it runs on the handler.
     */
    public static void nextPage(LargeWeatherActivity activity) {
        try {
            activity.curPage++;
            if (activity.curPage == activity.pageCount)
                activity.curPage = 0;

            Message msg = activity.handler5.obtainMessage(13);
            msg.arg2 = 113;
            activity.handler5.sendMessage(msg);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Moves back with wrap-around. With 3 pages, curPage 0 becomes 2, then status 113 redraws.
     */
    public static void prevPage(LargeWeatherActivity activity) {
        try {
            activity.curPage--;
            if (activity.curPage < 0)
                activity.curPage = activity.pageCount - 1;

            Message msg = activity.handler5.obtainMessage(13);
            msg.arg2 = 113;
            activity.handler5.sendMessage(msg);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static ReportData getCityList(LargeWeatherActivity activity) {
        return activity.cityList;
    }

    public static CurrentWeatherViews getPageOneViews(LargeWeatherActivity activity) {
        return activity.pageOneViews;
    }

    public static ForecastViews getPageTwoViews(LargeWeatherActivity activity) {
        return activity.pageTwoViews;
    }

    public static ContentResolver getResolver(LargeWeatherActivity activity) {
        return activity.resolver;
    }

    public static Dialog getMenuDialog(LargeWeatherActivity activity) {
        return activity.menuDialog;
    }

    public static void showProvinceSelect(LargeWeatherActivity activity) {
        activity.openProvinceSelect();
    }

    /**
     * Queues the hourly-data task with the same second argument, 2, that the other fetch tasks
     * use. Its result comes back through weatherListener.
     */
    public static void requestDetail(LargeWeatherActivity activity, String s) {
        Log.d("LargeWeatherActivity", "+ Get detail data: " + s);
        activity.addTask(new GetHourlyLivesTask(activity.getApplicationContext(), activity.weatherListener, s), 2);
    }

    public static void requestWeather(LargeWeatherActivity activity, String s, String s1, int i) {
        activity.requestCityWeather(s, s1, i);
    }

    /**
     * Drops every in-memory city whose code is no longer stored, for example after the delete
     * screen. The codes are copied first because removeCode changes cityList.codes during the
     * loop. A null result from getCityCodes drops every city.
     */
    private void syncCities() {
        ArrayList<String> list = new ArrayList<String>();
        ArrayList<String> updatedCodes = WeatherDataManager.getCityCodes(this.resolver);
        list.addAll(this.cityList.codes);
        for (String s : list) {
            if (updatedCodes == null || !updatedCodes.contains(s))
                this.cityList.removeCode(s);
        }
    }

    public static int setCurPage(LargeWeatherActivity activity, int i) {
        activity.curPage = i;
        return i;
    }

    public static int getPageCount(LargeWeatherActivity activity) {
        return activity.pageCount;
    }

    public static int setPageCount(LargeWeatherActivity activity, int i) {
        activity.pageCount = i;
        return i;
    }

    /**
     * Post-decrement: returns the count as it was before lowering it by one.
     */
    public static int decrementPending(LargeWeatherActivity activity) {
        return activity.pendingTaskCount--;
    }

    public static int getPendingCount(LargeWeatherActivity activity) {
        return activity.pendingTaskCount;
    }

    /**
     * Skipped once the activity reports destroyed. loadSettings(true) then runs with the
     * application context.
     */
    public static void requestUserInit(LargeWeatherActivity activity) {
        if (!activity.destroyed) {
            SettingsLoader settingsloader = new SettingsLoader(activity.getApplicationContext());
            settingsloader.loadSettings(true);
        }
    }

    /**
     * s is the city code and s1 the English name, as in refreshCurrent. The counter rises only if
     * addTask returns normally; a thrown exception is logged and leaves it unchanged.
     */
    private void requestCityWeather(String s, String s1, int i) {
        try {
            addTask(new GetCityDataTask(this, weatherListener, s, s1, i), 2);
            pendingTaskCount++;
        } catch (Exception e) {
            Log.e("LargeWeatherActivity", "Exception", e);
        }
    }

    public static boolean saveCity(LargeWeatherActivity activity, AccountConfig accountconfig) {
        return activity.saveCityData(accountconfig);
    }

    /**
     * Builds one download task per missing icon name. For a name x the path is
     * /resource/weather/weather-image/x.png. A task is queued only when imageCache.markRequested
     * returns false for that name, which keeps repeated refreshes from queueing the same icon.
     */
    private void loadIcons(List missingIconList) {
        if (missingIconList != null && missingIconList.size() > 0) {
            for (Iterator iterator = missingIconList.iterator(); iterator.hasNext(); ) {
                String s = (String) iterator.next();
                String s1 = "/resource/weather/weather-image/" + s + ".png";
                DownloadFileTask task = new DownloadFileTask(this, weatherListener, s, s1);
                if (!imageCache.markRequested(s))
                    addTask(task, 2);
            }
        }
    }

    /**
     * Uses request code 10, the same code as the delete-city screen, so onActivityResult handles
     * both through one path.
     */
    private void openProvinceSelect() {
        Intent intent = new Intent();
        intent.setClass(this, ProvinceActivity.class);
        startActivityForResult(intent, 10);
    }

    /**
     * Synchronized so concurrent calls cannot both see the same isShowing state. It assumes
     * onCreateOptionsMenu has already built menuDialog.
     */
    private synchronized void toggleMenu() {
        if (menuDialog.isShowing())
            menuDialog.dismiss();
        else
            menuDialog.show();
    }

    /**
     * Broadcasts the launcher's install-shortcut action with the app name, icon and a launch
     * intent for WeatherApp. Setting duplicate to false asks the launcher not to add a second
     * copy.
     */
    public static void installShortcut(LargeWeatherActivity activity) {
        Intent.ShortcutIconResource shortcutIconResource = Intent.ShortcutIconResource.fromContext(activity,
                R.drawable.icon);
        Intent shortcutIntent = new Intent();
        shortcutIntent.setClassName("oms.weather", WeatherApp.class.getName());
        Intent installShortcutIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        installShortcutIntent.putExtra(android.content.Intent.EXTRA_SHORTCUT_NAME, activity
                .getString(R.string.app_name));
        installShortcutIntent.putExtra("duplicate", false);
        installShortcutIntent
                .putExtra(android.content.Intent.EXTRA_SHORTCUT_ICON_RESOURCE, shortcutIconResource);
        installShortcutIntent
                .putExtra(android.content.Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
        activity.sendBroadcast(installShortcutIntent);
    }

    public static void openDelCity(LargeWeatherActivity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, DelCityActivity.class);
        activity.startActivityForResult(intent, 10);
    }

    /**
     * Restarts news switching on the widgets. This happens only when the feature is available,
     * news is enabled and at least one of the three widget kinds is recorded as installed; a
     * missing setting parses as false.
     */
    public static void sendWidgetRefresh(LargeWeatherActivity activity) {
        FeatureSettings featuresettings = new FeatureSettings(activity.getApplicationContext());
        if (featuresettings.isFeatureAvailable() && featuresettings.isNewsEnabled()) {
            boolean flag = CommonUtils.parseBoolean(WidgetSettingStore.getSetting(
                    activity.getContentResolver(), "groupwidget", "install_widget"), false);
            boolean flag1 = CommonUtils.parseBoolean(WidgetSettingStore.getSetting(
                    activity.getContentResolver(), "groupwidget", "install_swidget"), false);
            boolean flag2 = CommonUtils.parseBoolean(WidgetSettingStore.getSetting(
                    activity.getContentResolver(), "groupwidget", "install_4x1wgt"), false);
            if (flag || flag1 || flag2) {
                Intent intent = new Intent(activity, WeatherForecastWidget.class);
                intent.setAction("oms.weather.widget.action.START_SWITCHING_NEWS");
                intent.putExtra("reset_news", true);
                intent.putExtra("update_now", true);
                activity.sendBroadcast(intent);
            }
        }
    }

    /**
     * Request code 9 makes onActivityResult check needReload and start the news task when the
     * result code is 101.
     */
    public static void openSettings(LargeWeatherActivity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, SettingActivity3.class);
        activity.startActivityForResult(intent, 9);
    }


    /**
     * Builds the about text from version, credit and description strings; the ad line is added
     * only when ads are enabled. Web addresses become links unless getMarketIndex returns 6.
     */
    public static void showAboutDialog(LargeWeatherActivity activity) {
        LayoutInflater layoutinflater = LayoutInflater.from(activity);
        View view = layoutinflater.inflate(R.layout.dialog_textmessage, null);
        TextView textview = (TextView) view.findViewById(R.id.dialog_message);
        StringBuilder stringbuilder = new StringBuilder();
        stringbuilder.append(activity.getString(R.string.about_version));
        stringbuilder.append(CommonUtils.getAppVersion(activity));
        stringbuilder.append("\n");
        stringbuilder.append(activity.getString(R.string.about_colbba));
        stringbuilder.append(activity.getString(R.string.about_cp));
        if (AppProperties.getInstance(activity.getApplicationContext()).isAdEnabled()) {
            stringbuilder.append("\n");
            stringbuilder.append(activity.getString(R.string.about_ad));
        }
        stringbuilder.append('\n').append(activity.getString(R.string.about_description)).append('\n')
                .append(activity.getString(R.string.about_free));
        if (AppProperties.getInstance(activity).getMarketIndex() != 6)
            textview.setAutoLinkMask(Linkify.WEB_URLS);
        textview.setText(stringbuilder.toString());
        (new AlertDialog.Builder(activity))
                .setIcon(R.drawable.icon)
                .setTitle(R.string.app_name)
                .setView(view)
                .setPositiveButton(R.string.normal_ok,
                        new NoopDialogClickListener(activity))
                .create().show();
    }

    /**
     * Guards against a null item list and an out-of-range page, for example curPage -1 with no
     * cities, and shows a hint instead of sharing.
     */
    public static void showShareDialog(LargeWeatherActivity activity) {
        if (activity.cityList.items == null || activity.curPage < 0
                || activity.curPage >= activity.cityList.items.size()) {
            Toast.makeText(activity, R.string.unknown_share_info, Toast.LENGTH_SHORT).show();
            return;
        }
        AccountConfig accountconfig = (AccountConfig) activity.cityList.items.get(activity.curPage);
        WeatherShare weathershare = new WeatherShare(activity, accountconfig);
        weathershare.share();
    }

    /**
     * Opens the discussion screen, passing the stored account passport as the "passport" extra.
     */
    public static void openDiscuss(LargeWeatherActivity activity) {
        String s = JsDataParam.getAccountPassport(activity.getContentResolver());
        Intent intent = new Intent(activity, Discuss.class);
        intent.putExtra("passport", s);
        activity.startActivity(intent);
    }

    public static void showHelpDialog(LargeWeatherActivity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setIcon(R.drawable.icon).setTitle(R.string.normal_help).setMessage(R.string.help)
                .setPositiveButton(R.string.normal_ok, null).create().show();
    }

    /**
     * The same index goes under three keys so each widget variant starts on the city just saved.
     * googleAccount is the city code saved as last_city_code.
     */
    private void saveCurrentIndex(String googleAccount, int index) {
        WidgetSettingStore.putSetting(getContentResolver(), "groupwidget", "last_city_code",
                googleAccount);
        WidgetSettingStore.putSetting(getContentResolver(), "groupshare", "current_index",
                String.valueOf(index));
        WidgetSettingStore.putSetting(getContentResolver(), "groupshare", "swidget_index",
                String.valueOf(index));
        WidgetSettingStore.putSetting(getContentResolver(), "groupshare", "wgt4x1_idx",
                String.valueOf(index));
    }

    /**
     * Removing pending message 16 first collapses bursts. If three results arrive before the
     * handler runs, only the last AccountConfig is drawn.
     */
    private void postPageUpdate(AccountConfig obj) {
        handler5.removeMessages(16);
        Message msg = handler5.obtainMessage(16);
        msg.obj = obj;
        handler5.sendMessage(msg);
    }

    /**
     * Keeps the large icon on page one and the current-conditions icon on page two in step.
     */
    private void setWeatherIcon(int res) {
        pageOneViews.bgImage.setImageResource(res);
        pageTwoViews.currentIcon.setImageResource(res);
    }

    private void setWeatherIcon(Drawable drawable) {
        pageOneViews.bgImage.setImageDrawable(drawable);
        pageTwoViews.currentIcon.setImageDrawable(drawable);
    }

    private static void closeQuietly(InputStream inputStream) {
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException e1) {
                Log.e("LargeWeatherActivity", "IOException in setWeatherIcons!", e1);
            }
        }
    }

    /**
     * Resolves a weather id to an icon name for the current time. A null or "unknown" name shows
     * the placeholder. Otherwise the soft-referenced cache is tried, since the collector may have
     * cleared it, then the content provider. A provider miss shows the placeholder and records the
     * name so loadIcons can download it.
     */
    private void loadIcon(ImageView imageView, String s, List list) {
        String s1 = CommonUtils.queryWeatherByIdForCurrentTime(getContentResolver(), s);
        WeatherDataCache weatherdatacache = WeatherDataCache.getInstance();
        if (s1 != null && !"unknown".equals(s1)) {
            SoftReference softreference = weatherdatacache.getCachedDrawable(s1);
            if (softreference != null && softreference.get() != null)
                imageView.setImageDrawable((Drawable) softreference.get());
            else {
                Drawable drawable = CommonUtils.createWeatherIcon(resolver, s1);
                if (drawable == null) {
                    imageView.setImageResource(R.drawable.weather_no);
                    addMissingIcon(list, s1);
                } else {
                    weatherdatacache.cacheDrawable(s1, drawable);
                    imageView.setImageDrawable(drawable);
                }
            }
        } else
            imageView.setImageResource(R.drawable.weather_no);
    }

    /**
     * Same lookup as loadIcon, except the name comes from queryWeatherById with the given flag.
     * updateView passes true for the day icons and false for the night bars.
     */
    private void loadIconWithFlag(ImageView imageView, String s, List list, boolean flag) {
        String s1 = CommonUtils.queryWeatherById(getContentResolver(), s, flag);
        WeatherDataCache weatherdatacache = WeatherDataCache.getInstance();
        if (s1 != null && !"unknown".equals(s1)) {
            SoftReference softreference = weatherdatacache.getCachedDrawable(s1);
            if (softreference != null && softreference.get() != null)
                imageView.setImageDrawable((Drawable) softreference.get());
            else {
                Drawable drawable = CommonUtils.createWeatherIcon(resolver, s1);
                if (drawable == null) {
                    imageView.setImageResource(R.drawable.weather_no);
                    addMissingIcon(list, s1);
                } else {
                    weatherdatacache.cacheDrawable(s1, drawable);
                    imageView.setImageDrawable(drawable);
                }
            }
        } else
            imageView.setImageResource(R.drawable.weather_no);
    }

    /**
     * Accepts a null list and does nothing then. Duplicates and "unknown" are skipped so each name
     * is downloaded at most once per refresh.
     */
    private static void addMissingIcon(List list, String s) {
        if (list != null && !list.contains(s) && !s.equals("unknown"))
            list.add(s);
    }

    /**
     * Sets the main icon on both pages from accountInfo, then the day slots. Page one's four slots
     * start at loginInfo, while page two's start one entry earlier, at contactInfo. The fifth slot
     * on page two is filled only when extraInfo has a non-empty dayOfWeek.
     */
    private void updateView(AccountConfig accountconfig, List list3) {
        WeatherDataCache weatherdatacache = WeatherDataCache.getInstance();
        String s = CommonUtils.queryWeatherByIdForCurrentTime(getContentResolver(),
                accountconfig.accountInfo.iconNum);
        if (s != null && !"unknown".equals(s)) {
            SoftReference softreference = weatherdatacache.getCachedDrawable(s);
            if (softreference != null && softreference.get() != null)
                setWeatherIcon((Drawable) softreference.get());
            else {
                Drawable drawable = CommonUtils.createWeatherIcon(resolver, s);
                if (drawable == null) {
                    setWeatherIcon(R.drawable.weather_no);
                    addMissingIcon(list3, s);
                } else {
                    weatherdatacache.cacheDrawable(s, drawable);
                    setWeatherIcon(drawable);
                }
            }
        } else
            setWeatherIcon(R.drawable.weather_no);
        loadIcon(pageOneViews.day1Icon, accountconfig.loginInfo.iconNum, list3);
        loadIcon(pageOneViews.day2Icon, accountconfig.queryInfo.iconNum, list3);
        loadIcon(pageOneViews.day3Icon, accountconfig.bindInfo.iconNum, list3);
        loadIcon(pageOneViews.day4Icon, accountconfig.extraInfo.iconNum, list3);

        loadIconWithFlag(pageTwoViews.day1Icon, accountconfig.contactInfo.iconNum, list3, true);
        loadIconWithFlag(pageTwoViews.day2Icon, accountconfig.loginInfo.iconNum, list3, true);
        loadIconWithFlag(pageTwoViews.day3Icon, accountconfig.queryInfo.iconNum, list3, true);
        loadIconWithFlag(pageTwoViews.day4Icon, accountconfig.bindInfo.iconNum, list3, true);

        // Must run before the night-bar loads below so that an entry with no night icon shows its
        // day icon rather than the placeholder.
        fillDefaultName(accountconfig.contactInfo);
        fillDefaultName(accountconfig.loginInfo);
        fillDefaultName(accountconfig.queryInfo);
        fillDefaultName(accountconfig.bindInfo);
        fillDefaultName(accountconfig.extraInfo);

        loadIconWithFlag(pageTwoViews.day1Bar, accountconfig.contactInfo.iconNumNight, list3, false);
        loadIconWithFlag(pageTwoViews.day2Bar, accountconfig.loginInfo.iconNumNight, list3, false);
        loadIconWithFlag(pageTwoViews.day3Bar, accountconfig.queryInfo.iconNumNight, list3, false);
        loadIconWithFlag(pageTwoViews.day4Bar, accountconfig.bindInfo.iconNumNight, list3, false);

        if (accountconfig.extraInfo.dayOfWeek != null
                && accountconfig.extraInfo.dayOfWeek.length() > 0) {
            loadIcon(pageTwoViews.day5Icon, accountconfig.extraInfo.iconNum, list3);
            loadIconWithFlag(pageTwoViews.day5Bar, accountconfig.extraInfo.iconNumNight,
                    list3, false);
        }
    }

    // a missing night icon falls back to the day icon
    private static void fillDefaultName(ForecastData dayInfo) {
        // Changes the ForecastData in place, so the filled night icon stays in the AccountConfig
        // for later redraws.
        if (dayInfo.iconNumNight == null || dayInfo.iconNumNight.length() == 0)
            dayInfo.iconNumNight = dayInfo.iconNum;
    }

    /**
     * Redraws one city: text through WeatherTextLoader, icons through updateView, background,
     * forecast binding, the optional list rebuild, the icon animation and finally queued icon
     * downloads. Any Throwable is logged, and the remaining steps are skipped.
     */
    private void refreshPage(AccountConfig accountConfig, boolean loadAll) {
        System.gc();
        try {
            WeatherTextLoader textLoader = new WeatherTextLoader();
            boolean allReqsReady = textLoader.updateCurrent(this, accountConfig, pageOneViews);
            // Collects icon names found neither in the cache nor in the provider. updateView and
            // updateAdapter add to it, and loadIcons consumes it last.
            final ArrayList missingIconList = new ArrayList(5);
            updateView(accountConfig, missingIconList);

            // background depends on the hour and the current page's weather code
            int resource;
            // Background choice, read from the page at curPage. Hour 10 with code 12 gives bg_2,
            // hour 10 with code 30 (inside 29 to 34) gives bg_5, hour 19 with code 30 gives bg_6,
            // hour 22 gives bg_3, and an empty code gives bg_6. Code 44 is treated like 29 to 34.
            int nHour = CommonUtils.getCurrentHour();
            AccountConfig accountconfig_tmp = (AccountConfig) cityList.items.get(curPage);
            if (accountconfig_tmp.accountInfo.iconNum != null && accountconfig_tmp.accountInfo.iconNum.length() > 0) {
                // A code that is not numeric throws here. The outer catch then skips the binding,
                // list and animation steps for this refresh.
                int nWeatherID = Integer.valueOf(accountconfig_tmp.accountInfo.iconNum);
                if (nHour > 5 && nHour < 20) {
                    if ((nWeatherID < 29 || nWeatherID > 34) && nWeatherID != 44)
                        resource = R.drawable.bg_2;
                    else if (nHour >= 8 && nHour <= 17)
                        resource = R.drawable.bg_5;
                    else
                        resource = R.drawable.bg_6;
                } else {
                    resource = R.drawable.bg_3;
                }
            } else {
                resource = R.drawable.bg_6;
            }
            if (currentBgRes != resource) {
                this.bgView.setBackgroundResource(resource);
                currentBgRes = resource;
            }

            bindCityViews(accountConfig);

            // Only a full refresh rebuilds the list. It also probes every city's icon, adding
            // missing ones to the same download list.
            if (loadAll) {
                updateAdapter(missingIconList);
            }

            // When the text loader reports everything ready, the main icon is shown and dropped
            // in, at most once per 6000 ms. Otherwise any running animation is cleared and the
            // icon is hidden until the data is complete.
            if (allReqsReady) {
                long currentTime = System.currentTimeMillis();
                if (currentTime - lastAnimTime > 6000L) {
                    this.pageOneViews.mainIcon.setVisibility(View.VISIBLE);
                    animatePage(6, pageOneViews);
                    lastAnimTime = currentTime;
                }
            } else {
                Animation caculativeAnim = this.pageOneViews.mainIcon.getAnimation();
                if (caculativeAnim != null) {
                    this.pageOneViews.mainIcon.clearAnimation();
                    pageOneViews.mainIcon.setVisibility(View.INVISIBLE);
                }
            }

            loadIcons(missingIconList);

        } catch (Throwable throwable) {
            Log.e("LargeWeatherActivity", throwable.toString());
        }
    }

    /**
     * Rebuilds the list rows for pages 0 through pageCount - 1, so pageCount must not exceed the
     * size of cityList.items. A non-null list also probes each city's current icon stream and
     * records the ones that are missing. The adapter is created on first use and updated in place
     * afterwards.
     */
    private void updateAdapter(List iconDownloadList) {
        ListAdapter listadapter = listViews.forecastList.getAdapter();
        ArrayList weatherlist = new ArrayList();
        for (int i = 0; i < pageCount; i++) {
            AccountConfig accountconfig = (AccountConfig) cityList.items.get(i);
            if (iconDownloadList != null) {
                InputStream inputstream1 = null;
                try {
                    String s = CommonUtils.queryWeatherByIdForCurrentTime(getContentResolver(),
                            accountconfig.accountInfo.iconNum);
                    inputstream1 = WeatherDataManager.openIconStream(resolver, s);
                    if (inputstream1 == null)
                        addMissingIcon(iconDownloadList, s);
                } catch (Exception exception) {
                    Log.e("LargeWeatherActivity", exception.toString());
                } finally {
                    closeQuietly(inputstream1);
                }
            }
            weatherlist.add(new JsDataParam(accountconfig, this));
        }

        String s1;
        // tempUnit 0 selects the Celsius label; any other value selects Fahrenheit.
        if (WeatherApp.tempUnit == 0)
            s1 = getString(R.string.lab_degree_c);
        else
            s1 = getString(R.string.lab_degree_f);
        if (listadapter == null) {
            WeatherListAdapter weatherlistadapter = new WeatherListAdapter(this, weatherlist,
                    R.layout.weather_row, s1, resolver);
            listViews.forecastList.setAdapter(weatherlistadapter);
        } else {
            WeatherListAdapter weatherlistadapter = (WeatherListAdapter) listadapter;
            weatherlistadapter.setUnitText(s1);
            weatherlistadapter.setWeatherList(weatherlist);
        }
    }

    /**
     * Wraps the forecast entries as list items and binds them with the city into page two. The
     * fifth entry is added whenever dayOfWeek is anything other than the empty string, which
     * includes null, while updateView requires a non-empty value.
     */
    private void bindCityViews(AccountConfig accountconfig) {
        ArrayList arraylist = new ArrayList();
        arraylist.add(new CityWeatherItem(accountconfig.contactInfo, this));
        arraylist.add(new CityWeatherItem(accountconfig.loginInfo, this));
        arraylist.add(new CityWeatherItem(accountconfig.queryInfo, this));
        arraylist.add(new CityWeatherItem(accountconfig.bindInfo, this));
        if (!"".equals(accountconfig.extraInfo.dayOfWeek))
            arraylist.add(new CityWeatherItem(accountconfig.extraInfo, this));
        FunctionConfig functionconfig = new FunctionConfig("", arraylist);
        ForecastBinder forecastbinder = new ForecastBinder();
        ForecastBinder.bindWeatherView(getApplicationContext(), accountconfig,
                pageTwoViews, functionconfig);
    }

    /**
     * Id -2 identifies the news task, so a second one is not queued while NewsTaskManager still
     * holds one. Exceptions are only logged.
     */
    private void startNewsTask() {
        try {
            boolean flag = NewsTaskManager.getInstance(getApplicationContext())
                    .hasTask(-2);
            if (!flag) {
                addTaskWithFlags(new GetNewsTitleTask(this, weatherListener),
                        4, -2);
            } else {
                Log.e("LargeWeatherActivity", "# Already has update news task");
            }
        } catch (Exception exception) {
            Log.e("LargeWeatherActivity", "Exception", exception);
        }
    }

    /**
     * Shows the unit label and the placeholder icon before any city data exists, for example at
     * start-up or after adding the first city.
     */
    private void showDefaultHeader() {
        WeatherTextLoader weathertextloader = new WeatherTextLoader();
        CurrentWeatherViews currentweatherview = pageOneViews;
        if (WeatherApp.tempUnit == 0)
            currentweatherview.unitText.setText(R.string.lab_degree_c);
        else
            currentweatherview.unitText.setText(R.string.lab_degree_f);
        currentweatherview.bgImage.setImageResource(R.drawable.weather_no);
    }

    /**
     * Despite the name, this writes the formatted current date into the city-name text views of
     * both pages.
     */
    private void showCityName() {
        String currentdate = CommonUtils.getFormattedDate(getApplicationContext());
        pageOneViews.cityName.setText(currentdate);
        pageTwoViews.cityName.setText(currentdate);
    }

    /**
     * true shows the loading label on both pages; false puts the date back through showCityName.
     */
    private void showLoading(boolean flag) {
        if (flag) {
            pageOneViews.cityName.setText(R.string.lab_loading);
            pageTwoViews.cityName.setText(R.string.lab_loading);
        } else {
            showCityName();
        }
    }

    /**
     * Highlights the dot that matches the value 0, 1 or 2 returned by workspace.a(). Any other
     * value leaves the dots unchanged.
     */
    public void updateIndicators() {
        switch (workspace.a()) {
            default:
                break;

            case 0:
                dotOne.setImageResource(R.drawable.dot_one_on);
                dotTwo.setImageResource(R.drawable.dot_one);
                dotThree.setImageResource(R.drawable.dot_one);
                break;

            case 1:
                dotOne.setImageResource(R.drawable.dot_one);
                dotTwo.setImageResource(R.drawable.dot_one_on);
                dotThree.setImageResource(R.drawable.dot_one);
                break;

            case 2:
                dotOne.setImageResource(R.drawable.dot_one);
                dotTwo.setImageResource(R.drawable.dot_one);
                dotThree.setImageResource(R.drawable.dot_one_on);
                break;
        }
    }

    /**
     * Actions 1 to 4 slide contentFrame up or down by the full or half screen height; with
     * screenHeight 800, action 3 moves it up 400 px. Action 6 drops mainIcon instead. fillAfter
     * keeps the end position, and AnimationEndListener receives the action and views so it can act
     * when the slide ends.
     */
    public void animatePage(int action, CurrentWeatherViews view) {
        float fOffsetY1 = screenHeight * 1.0F / 2;
        float fOffsetY2 = screenHeight * 1.0F;

        switch (action) {
            default:
                break;

            case 1:
                if (view != null) {
                    Animation mAnimation = new TranslateAnimation(0.0F, 0.0F, 0.0F, -fOffsetY2);
                    mAnimation.setDuration(animDuration);
                    mAnimation.setInterpolator(new AccelerateInterpolator());
                    mAnimation.setFillAfter(true);
                    mAnimation.setAnimationListener(new AnimationEndListener(this, action, view));
                    view.contentFrame.startAnimation(mAnimation);
                }
                break;

            case 2:
                if (view != null) {
                    Animation mAnimation = new TranslateAnimation(0.0F, 0.0F, 0.0F, fOffsetY2);
                    mAnimation.setDuration(animDuration);
                    mAnimation.setInterpolator(new AccelerateInterpolator());
                    mAnimation.setFillAfter(true);
                    mAnimation.setAnimationListener(new AnimationEndListener(this, action, view));
                    view.contentFrame.startAnimation(mAnimation);
                }
                break;

            case 3:
                if (view != null) {
                    Animation mAnimation = new TranslateAnimation(0.0F, 0.0F, 0.0F, -fOffsetY1);
                    mAnimation.setDuration(animDuration);
                    mAnimation.setInterpolator(new AccelerateInterpolator());
                    mAnimation.setFillAfter(true);
                    mAnimation.setAnimationListener(new AnimationEndListener(this, action, view));
                    view.contentFrame.startAnimation(mAnimation);
                }
                break;

            case 4:
                if (view != null) {
                    Animation mAnimation = new TranslateAnimation(0.0F, 0.0F, 0.0F, fOffsetY1);
                    mAnimation.setDuration(animDuration);
                    mAnimation.setInterpolator(new AccelerateInterpolator());
                    mAnimation.setFillAfter(true);
                    mAnimation.setAnimationListener(new AnimationEndListener(this, action, view));
                    view.contentFrame.startAnimation(mAnimation);
                }
                break;

            case 6:
                if (view != null) {
                    // Fixed pixel offsets from 40 to 950, not scaled to screenHeight like the
                    // other actions.
                    Animation mAnimation = new TranslateAnimation(0.0F, 0.0F, 40.0F, 950F);
                    mAnimation.setDuration(animDuration);
                    mAnimation.setInterpolator(new AccelerateInterpolator());
                    mAnimation.setFillAfter(true);
                    mAnimation.setAnimationListener(new AnimationEndListener(this, action, view));
                    view.mainIcon.startAnimation(mAnimation);
                }
                break;
        }
    }

    /**
     * Same slides as the CurrentWeatherViews overload for actions 1 to 4. Action 6 and unknown
     * actions do nothing here.
     */
    public void animatePage(int action, ForecastViews view) {
        float fOffsetY1 = screenHeight * 1.0F / 2;
        float fOffsetY2 = screenHeight * 1.0F;

        switch (action) {
            default:
                break;

            case 1:
                if (view != null) {
                    Animation mAnimation = new TranslateAnimation(0.0F, 0.0F, 0.0F, -fOffsetY2);
                    mAnimation.setDuration(animDuration);
                    mAnimation.setInterpolator(new AccelerateInterpolator());
                    mAnimation.setFillAfter(true);
                    mAnimation.setAnimationListener(new AnimationEndListener(this, action, view));
                    view.contentFrame.startAnimation(mAnimation);
                }
                break;

            case 2:
                if (view != null) {
                    Animation mAnimation = new TranslateAnimation(0.0F, 0.0F, 0.0F, fOffsetY2);
                    mAnimation.setDuration(animDuration);
                    mAnimation.setInterpolator(new AccelerateInterpolator());
                    mAnimation.setFillAfter(true);
                    mAnimation.setAnimationListener(new AnimationEndListener(this, action, view));
                    view.contentFrame.startAnimation(mAnimation);
                }
                break;

            case 3:
                if (view != null) {
                    Animation mAnimation = new TranslateAnimation(0.0F, 0.0F, 0.0F, -fOffsetY1);
                    mAnimation.setDuration(animDuration);
                    mAnimation.setInterpolator(new AccelerateInterpolator());
                    mAnimation.setFillAfter(true);
                    mAnimation.setAnimationListener(new AnimationEndListener(this, action, view));
                    view.contentFrame.startAnimation(mAnimation);
                }
                break;

            case 4:
                if (view != null) {
                    Animation mAnimation = new TranslateAnimation(0.0F, 0.0F, 0.0F, fOffsetY1);
                    mAnimation.setDuration(animDuration);
                    mAnimation.setInterpolator(new AccelerateInterpolator());
                    mAnimation.setFillAfter(true);
                    mAnimation.setAnimationListener(new AnimationEndListener(this, action, view));
                    view.contentFrame.startAnimation(mAnimation);
                }
                break;
        }
    }

    /**
     * Handles the city screens (request 10, where -1 is RESULT_OK and 0 is RESULT_CANCELED) and
     * settings (request 9), then runs any pending preference update.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == 10 && resultCode == -1) {
            // Drops any cities deleted on the other screen before adding the new one, so indexes
            // match the stored rows.
            syncCities();
            if (intent != null) {
                // add_del 0 marks an added city. Its code goes into cityList, a row is inserted,
                // and a fetch starts with mode 0. With two cities already present, pageCount
                // becomes 3 and curPage 2, and the stored row is drawn while the fetch runs. As
                // the only city, curPage becomes 0 and the default header shows.
                if (intent.getIntExtra("add_del", -1) == 0) {
                    workspace.setCurrentScreen(1);
                    String s = intent.getStringExtra("add_del_name");
                    String s2 = intent.getStringExtra("city_code");
                    String s3 = intent.getStringExtra("city_ename");
                    cityList.addCode(s, s2, s3);
                    cityList.version = cityList.codes.indexOf(s2);
                    try {
                        AccountConfig accountconfig = AccountConfig.createAccountConfig(
                                getApplicationContext(), s2, s, s3);
                        WeatherDataManager.insertWeatherData(resolver, accountconfig);
                    } catch (Exception exception) {
                        Log.e("LargeWeatherActivity", "Error!", exception);
                    }
                    requestCityWeather(s2, s3, 0);
                    pageCount = cityList.size;
                    if (pageCount > 1) {
                        curPage = pageCount - 1;
                        try {
                            postPageUpdate((AccountConfig) cityList.items.get(curPage));
                        } catch (Exception ex) {
                            Log.e("LargeWeatherActivity", "", ex);
                        }
                    } else {
                        curPage = pageCount - 1;
                        showDefaultHeader();
                    }
                }
            } else {
                Log.e("LargeWeatherActivity", "intent data null");
            }
        } else if (requestCode == 10 && resultCode == 0) {
            syncCities();
            if (cityList.size == 0) {
                curPage = -1;
            } else {
                pageCount = cityList.size;
                curPage = cityList.codes.indexOf(lastCityCode);
                if (curPage == -1)
                    curPage = pageCount / 2;
                try {
                    if ((Boolean) cityList.flags.get(curPage)) {
                        postPageUpdate((AccountConfig) cityList.items.get(curPage));
                    }
                } catch (Exception ex) {
                    Log.e("LargeWeatherActivity", "", ex);
                }
            }
        }

        if (requestCode == 9) {

            // needReload from the settings screen redraws the current page if its flag is set,
            // then hands off to the background preference update below.
            if (needReload) {
                try {
                    if ((Boolean) cityList.flags.get(curPage)) {
                        postPageUpdate((AccountConfig) cityList.items.get(curPage));
                    }
                } catch (Exception ex) {
                    Log.e("LargeWeatherActivity", "", ex);
                }
                needReload = false;
                reloadPending = true;
            }

            if (resultCode == 101)
                startNewsTask();
        }

        // Runs after either request code. The static flags may also have been set by other
        // screens, so the pending update runs once here and both flags are cleared.
        if (reloadPending || refreshPending) {
            new Thread(new CityPrefUpdateTask(this)).start();
            reloadPending = false;
            refreshPending = false;
        }
    }

    /**
     * Builds the screen and then starts data in a set order. Message 12 (or the load thread) is
     * queued before status 112, so on the handler the first page draws before the network receiver
     * and first-launch checks run.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.main_tcl);
        needsAdBanner = true;

        // Acquires the data connection that releaseResources gives back in onDestroy.
        DataConnectionManager.getInstance().acquire(getApplicationContext());

        Display display = this.getWindowManager().getDefaultDisplay();
        int width = display.getWidth();

        screenHeight = display.getHeight();

        listLayout = (LinearLayout) findViewById(R.id.LinearLayoutForListBlock);
        pageOneLayout = (LinearLayout) findViewById(R.id.LinearLayoutForPagerBlock);
        pageTwoLayout = (LinearLayout) findViewById(R.id.LinearLayoutForPageSecond);

        workspace = (SlidingWorkspace) findViewById(R.id.SlidingWorkspace);
        refreshButton = findViewById(R.id.image_refresh);
        refreshButton.setOnClickListener(new ActivityClickListener(this));

        // Set true here and false in onDestroy so other classes can tell whether this screen
        // exists.
        WidgetUtils.ready = true;
        resolver = getContentResolver();
        // After process recreation the static page and language come back from the saved bundle,
        // and the weather cache is reloaded if it was lost.
        if (bundle != null) {
            WeatherApp.currentPage = bundle.getInt("sCurPage", 0);
            WeatherApp.language = bundle.getInt("sLanguage", 1);
            if (WeatherDataCache.getInstance().weatherData == null)
                WeatherDataCache.getInstance().loadWeatherData(getApplicationContext());
        }

        curPage = WeatherApp.currentPage;
        cityList = WeatherDataCache.getInstance().weatherData;
        if (cityList == null)
            cityList = new ReportData();
        // Provisional value; both branches below replace it once cityList.size is known.
        pageCount = 1;
        bgView = findViewById(R.id.background);
        dotOne = (ImageView) findViewById(R.id.indicatorDotOne);
        dotTwo = (ImageView) findViewById(R.id.indicatorDotTwo);
        dotThree = (ImageView) findViewById(R.id.indicatorDotThree);

        listViews = new ForecastListViews(listLayout);
        pageOneViews = new CurrentWeatherViews(pageOneLayout);
        pageTwoViews = new ForecastViews(pageTwoLayout);

        pageOneViews.navLayout.setCallback(new CityModeToggleListener(this));
        pageTwoViews.navLayout.setCallback(new LocationModeToggleListener(this));
        listViews.forecastList.setOnItemClickListener(new CityItemClickListener(this));
        listViews.forecastList.setOnItemLongClickListener(new CityItemLongClickListener(this, this));

        // With ads disabled, both ad views are removed from layout. Otherwise the block is kept
        // invisible (so it holds its space) and the real ad view on each page gets the click
        // listener.
        if (!AppProperties.getInstance(this).isAdEnabled()) {
            View adPageOne = pageOneLayout.findViewById(R.id.ad_block);
            View adPageOne2 = pageOneLayout.findViewById(R.id.ad_real);
            adPageOne.setVisibility(View.GONE);
            adPageOne2.setVisibility(View.GONE);

            View adPageTwo = pageTwoLayout.findViewById(R.id.ad_block);
            View adPageTwo2 = pageTwoLayout.findViewById(R.id.ad_real);
            adPageTwo.setVisibility(View.GONE);
            adPageTwo2.setVisibility(View.GONE);
        } else {
            View adPageOne = pageOneLayout.findViewById(R.id.ad_block);
            View adPageTwo = pageTwoLayout.findViewById(R.id.ad_block);

            adPageOne.setVisibility(View.INVISIBLE);
            adPageTwo.setVisibility(View.INVISIBLE);
            LargeWeatherClickListener largeweatherclicklistener = new LargeWeatherClickListener(this);

            View adPageOne2 = pageOneLayout.findViewById(R.id.ad_real);
            View adPageTwo2 = pageTwoLayout.findViewById(R.id.ad_real);

            adPageOne2.setOnClickListener(largeweatherclicklistener);
            adPageTwo2.setOnClickListener(largeweatherclicklistener);
        }

        NdAppMore.initialize("YOUR_NDAPPMORE_APP_ID");
        View view2 = findViewById(R.id.button_mmmarket);

        // The more-apps button is wired only for one market value; for any other market it is
        // removed with GONE.
        if ("91.com".equals(AppProperties.getInstance(this).getMarket())) {
            view2.setOnClickListener(new AppMoreClickListener(this));
        } else {
            view2.setVisibility(View.GONE);
        }

        showDefaultHeader();


        // No cities yet: pageCount is 0 and a curPage of 0 or more becomes -1. The loading label
        // stays up while CityListLoadTask fills the list.
        if (cityList.size <= 0) {
            pageCount = 0;
            if (curPage >= pageCount)
                curPage = pageCount - 1;
            showLoading(true);
            new Thread(new CityListLoadTask(this)).start();
        } else {
            // Clamps a saved page into range: 5 with 3 cities becomes 2, and -1 becomes 0.
            pageCount = cityList.size;
            if (curPage >= pageCount)
                curPage = pageCount - 1;
            if (curPage < 0)
                curPage = 0;

            // A true flag sends 100, which only redraws. A false flag sends 102, which first
            // rebuilds that page's AccountConfig.
            boolean flag1 = (Boolean) cityList.flags.get(curPage);
            Message message = handler5.obtainMessage(12);
            message.arg1 = curPage;
            if (flag1)
                message.arg2 = 100;
            else
                message.arg2 = 102;
            handler5.sendMessage(message);
        }

        Message message = handler5.obtainMessage(13);
        message.arg2 = 112;
        handler5.sendMessage(message);
        showCityName();

        workspace.setCallback$616ceb72(new ActivityHelper(this));
    }

    /**
     * Keeps the platform menu alive with one placeholder item. The real menu is a bottom dialog
     * with an eight-item grid in 5 columns (a row of 5 and a row of 3); icon i pairs with label i,
     * so the two lists must stay the same length and order.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        List resIdList = new LinkedList();
        resIdList.add(R.drawable.push);
        resIdList.add(R.drawable.forecast);
        resIdList.add(R.drawable.share);
        resIdList.add(R.drawable.topic);
        resIdList.add(R.drawable.program);
        resIdList.add(R.drawable.menu_delete);
        resIdList.add(R.drawable.setting);
        resIdList.add(R.drawable.menu_help);

        List menuNameList = new LinkedList();
        menuNameList.add(R.string.menu_addCity);
        menuNameList.add(R.string.menu_refresh);
        menuNameList.add(R.string.wx_share);
        menuNameList.add(R.string.menu_discussive);
        menuNameList.add(R.string.program_test);
        menuNameList.add(R.string.menu_delete);
        menuNameList.add(R.string.normal_settings);
        menuNameList.add(R.string.normal_help);

        if (menuDialog == null) {
            LayoutInflater inflater =
                    (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View menuView = inflater.inflate(R.layout.menu_gridview, null);
            menuGrid = (GridView) menuView.findViewById(R.id.mainMenu);
            menuGrid.setNumColumns(5);
            menuGrid.setGravity(Gravity.CENTER);
            CityIconAdapter adapter = new CityIconAdapter(this, resIdList, menuNameList);
            menuGrid.setAdapter(adapter);

            menuDialog = new Dialog(this, ((Integer) (R.style.AlertDialogCustom)).intValue());
            menuDialog.setCanceledOnTouchOutside(true);
            menuDialog.setOnKeyListener(new MenuKeyDismissListener(this));
            ViewGroup.LayoutParams para = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            menuDialog.setContentView(menuView, para);
            menuDialog.getWindow().setGravity(Gravity.BOTTOM);
            // grid item click listener
            menuGrid.setOnItemClickListener(new LargeWeatherMenuItemClickListener(this));
        }

        menu.add("menu");
        return true;
    }

    /**
     * Saves the page, resets shared flags, notifies each installed widget kind to refresh its city
     * data, unregisters the receiver and clears the cache. Under one market setting with no
     * widgets installed and SDK above 2, the process then exits.
     */
    @Override
    public void onDestroy() {
        try {
            // cur_page goes to a private preferences file. Any failure is swallowed so the rest of
            // the teardown still runs.
            SharedPreferences settings = getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putInt("cur_page", curPage);
            editor.commit();
        } catch (Throwable throwable) {
        }
        WidgetUtils.ready = false;
        WeatherApp.forceReload = false;
        WeatherApp.isLoaded = false;
        // The data connection is released only when cities are stored; with no stored codes it is
        // left as it is.
        ArrayList weatherCodes = WeatherDataManager.getCityCodes(resolver);
        if (weatherCodes != null && weatherCodes.size() > 0)
            releaseResources();

        boolean hasWidget;
        boolean hasSmallWidget;
        boolean has4x1Widget;
        hasWidget = CommonUtils.parseBoolean(
                WidgetSettingStore.getSetting(getContentResolver(), "groupwidget", "install_widget"),
                false);
        hasSmallWidget = CommonUtils.parseBoolean(
                WidgetSettingStore.getSetting(getContentResolver(), "groupwidget", "install_swidget"),
                false);
        has4x1Widget = CommonUtils.parseBoolean(
                WidgetSettingStore.getSetting(getContentResolver(), "groupwidget", "install_4x1wgt"),
                false);


        // Each broadcast targets one widget class by name with action_type 2 and is sent only when
        // that widget kind is recorded as installed.
        if (RuntimeData.getInstance().sdkVersion >= 3) {
            if (hasWidget) {
                Intent intent = new Intent();
                intent.setClassName("oms.weather", "oms.weather.widget.WeatherForecastWidget");
                intent.setAction("oms.weather.widget.action.REFLESH_CITY_DATA");
                intent.putExtra("action_type", 2);
                sendBroadcast(intent);
            }
            if (hasSmallWidget) {
                Intent intent = new Intent();
                intent.setClassName("oms.weather", "oms.weather.widget.SmallWeatherForecastWidget");
                intent.setAction("oms.weather.widget.action.REFLESH_SCITY_DATA");
                intent.putExtra("action_type", 2);
                sendBroadcast(intent);
            }
            if (has4x1Widget) {
                Intent intent = new Intent();
                intent.setClassName("oms.weather", "oms.weather.widget.four.one.FourOneWidget");
                intent.setAction("oms.weather.widget.action.REFRESH_4X1_CITY");
                intent.putExtra("action_type",
                        2);
                sendBroadcast(intent);
            }
        }

        if (networkReceiver != null)
            unregisterReceiver(networkReceiver);

        imageCache.clearWeatherData();

        super.onDestroy();
        // The exit runs after super.onDestroy so the normal teardown has finished first.
        if ("tcl120213".equals(AppProperties.getInstance(getApplicationContext()).market) && !hasSmallWidget
                && !hasWidget && !has4x1Widget && RuntimeData.getInstance().sdkVersion > 2) {
            Log.i("LargeWeatherActivity", "full exist...");
            System.exit(0);
        }
    }

    /**
     * Records the visible city's code for the cancel path in onActivityResult. An out-of-range
     * page, such as -1 with no cities, is logged and reset to 0.
     */
    @Override
    public void onPause() {
        super.onPause();
        isActive = false;
        if (curPage >= 0 && curPage < cityList.codes.size())
            lastCityCode = (String) cityList.codes.get(curPage);
        else {
            Log.e("LargeWeatherActivity", "# Error curront page number: " + curPage);
            curPage = 0;
        }
    }

    /**
     * Dismisses a menu left open. Adopts WeatherApp.currentPage once when it differs from a valid
     * curPage and the cache is not yet marked loaded; setting loaded afterwards stops later
     * resumes from repeating the jump while the flag stays true.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (menuDialog != null && menuDialog.isShowing())
            menuDialog.dismiss();

        if (curPage != WeatherApp.currentPage && curPage >= 0 && curPage < pageCount
                && !imageCache.loaded) {
            curPage = WeatherApp.currentPage;
            Message msg = handler5.obtainMessage(13);
            msg.arg2 = 116;
            handler5.sendMessage(msg);
        }

        imageCache.loaded = true;
        isActive = true;

        if (cityList.size > 0) {
            long currentTime = System.currentTimeMillis();
            // Math.abs also triggers a refresh when the clock moves backward. A resume 11 minutes
            // after the last sync refreshes; one after 5 minutes does not.
            if (Math.abs(currentTime - lastSyncTime) > 600000L) {
                lastSyncTime = currentTime;
                new Thread(new NetworkRefreshTask(this, true)).start();
            }
        }

    }

    /**
     * Shows or hides the custom grid dialog and returns false so the platform's own menu panel is
     * not displayed.
     */
    @Override
    public boolean onMenuOpened(int id, Menu menu) {
        toggleMenu();

        return false;
    }

    /**
     * The search key goes to province selection, same as a failed location lookup; all other keys
     * use the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
            openProvinceSelect();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Stores the two values that onCreate reads back into WeatherApp when the activity is
     * recreated.
     */
    @Override
    protected void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        bundle.putInt("sCurPage", curPage);
        bundle.putInt("sLanguage", WeatherApp.language);
    }

    public static void releaseResources(LargeWeatherActivity activity) {
        releaseResources();
    }

    /**
     * Resets the connection, then releases the manager acquired in onCreate; called from onDestroy
     * and through the static wrapper.
     */
    private static void releaseResources() {
        DataConnectionUtils.resetConnection();
        DataConnectionManager.getInstance().release();
    }

}
