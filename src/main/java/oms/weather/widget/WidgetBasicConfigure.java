/*
 * Base configuration activity for the weather widgets. onCreate shows a loading animation, holds a
 * data connection reference until onDestroy, pre-sets a cancelled result, validates the widget id
 * and records the screen size. onResume decides the outcome. With an account passport, it finishes
 * at once when city codes exist or queues a user preference task otherwise. Without one, it starts
 * a delayed runnable once and finishes on the next resume. saveAndFinish stores the screen size,
 * asks the subclass to broadcast an update and returns RESULT_OK with the widget id. Static
 * helpers give outside classes access to the private city name and weather request.
 */
package oms.weather.widget;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import java.util.ArrayList;
import java.util.List;

import app.weather.R;
import app.weather.WeatherDataManager;
import app.weather.JsDataParam;
import app.weather.DataConnectionManager;
import app.weather.RuntimeData;
import app.weather.DataConnectionUtils;
import app.weather.AppRestarter;
import app.weather.FeatureSettings;
import app.weather.GetCityWeatherTask;
import app.weather.GetUserPrefTask;
import app.weather.DelayedConfigRunnable;
import app.weather.WidgetConfigureResultHandler;
import app.weather.WidgetConfigureHandler;
import app.weather.WidgetSettingStore;
import app.weather.WidgetUtils;
import app.weather.ResultCallback;

public abstract class WidgetBasicConfigure extends Activity {
    private int widgetId = 0;
    private Integer screenWidth = 0;
    private Integer screenHeight = 0;
    private boolean requestStarted = false;
    private String cityName = null;
    private View contentView = null;
    /**
     * The callback is handed to both the weather task and the user preference task queued by this
     * activity.
     */
    private ResultCallback callback = new WidgetConfigureResultHandler(this);
    
    public Handler handler = new WidgetConfigureHandler(this);
    
    public static String getCityName(WidgetBasicConfigure configure) {
        return configure.cityName;
    }
    
    /**
     * Stores the name on the given instance and returns that same value.
     */
    public static String setCityName(WidgetBasicConfigure configure, String cityName) {
        configure.cityName = cityName;
        return cityName;
    }
    
    /**
     * The log uses fixed -1 values. The weather request then uses whatever cityName holds, falling
     * back to the city-less query when none is set.
     */
    public static void onLocationError(WidgetBasicConfigure configure) {
        Log.e("WidgetBasicConfigure", "GsmCellLocation error. CellId: " + -1 + ", LocationCode: " + -1);
        configure.requestWeather();
    }
    
    /**
     * A cityName that is null or shorter than 2 characters gives the query without a city.
     * Otherwise the name is URL-encoded, so a space becomes %20. The task is queued with argument
     * 2 after setting the shared WidgetUtils.context; exceptions are only logged.
     */
    private void requestWeather() {
        String query = null;
        if (cityName == null || cityName.length() < 2) {
            query = "/mservices/weather/v2/weather.action?ch=1";
        } else {
            query = "/mservices/weather/v2/weather.action?cityname=" + Uri.encode(cityName) + "&ch=1";
        }
        try {
            Context context = getApplicationContext();
            GetCityWeatherTask task = new GetCityWeatherTask(context, callback, query);
            WidgetUtils.context = context;
            WidgetUtils.addTask(task, 2);
        } catch (Exception e) {
            Log.d("WidgetBasicConfigure", "Exception", e);
        }
    }
    
    public static void refreshWeather(WidgetBasicConfigure configure) {
        configure.requestWeather();
    }
    
    protected abstract void sendWidgetUpdate();
    
    /**
     * Stores the screen size as strings in groupshare and triggers the subclass broadcast. It then
     * replaces the RESULT_CANCELED set in onCreate with RESULT_OK carrying the widget id, which
     * the launcher needs to keep the new widget.
     */
    public final void saveAndFinish() {
        WidgetSettingStore.putSetting(getContentResolver(), "groupshare", "screen_width", screenWidth.toString());
        WidgetSettingStore.putSetting(getContentResolver(), "groupshare", "screen_height", screenHeight.toString());
        Log.i("WidgetBasicConfigure", "SCRENN_WIDTH: " + screenWidth + ", SCREEN_HEIGHT: " + screenHeight);
        
        sendWidgetUpdate();
        
        Intent resultValue = new Intent();
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        resultValue.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        
        Log.e("WidgetBasicConfigure", "the Current Widget id is : " + widgetId);
        
        setResult(RESULT_OK, resultValue);
        finish();
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // For request code 911, a cancel resets the data connection, restarts the app when
        // sdkVersion exceeds 2, and closes this screen; other result codes fall through.
        if (911 == requestCode) {
            switch(resultCode) {
            case RESULT_CANCELED:
                Log.e("WidgetBasicConfigure", "force close network and activity");
                DataConnectionUtils.resetConnection();
                if (RuntimeData.getInstance().sdkVersion > 2) {
                    new AppRestarter();
                    AppRestarter.restartApp(getApplicationContext());
                }
                finish();
                break;
            default: break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            getWindow().setBackgroundDrawableResource(R.drawable.n_preference_activity_background);
        } else {
            getWindow().setBackgroundDrawableResource(R.drawable.l_preference_activity_background);
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window flags and features must be set before any content view, or requestWindowFeature
        // throws.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // The reference acquired here is released by decrementCount in onDestroy.
        DataConnectionManager.getInstance().acquire(getApplicationContext());
        
        setContentView(R.layout.weather_configure_loading);
        contentView = findViewById(R.id.relative_loading_configure_progress);
        Animation tipRealAni = AnimationUtils.loadAnimation(this, R.anim.round_configure_loading_anim);
        contentView.setAnimation(tipRealAni);
        
        setResult(RESULT_CANCELED);//the window destroy return,cancel
        
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Without extras, widgetId keeps its initial 0, which equals INVALID_APPWIDGET_ID, so
            // both cases end the activity below.
            widgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID,
                    AppWidgetManager.INVALID_APPWIDGET_ID);
        }
        
        if (widgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            Log.e("WidgetBasicConfigure", "INVALID_APPWIDGET_ID");
            finish();
        } else {
            // The default display reports the current orientation's dimensions, so the stored size
            // depends on how the device is held.
            screenWidth = getWindowManager().getDefaultDisplay().getWidth();
            screenHeight = getWindowManager().getDefaultDisplay().getHeight();
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                getWindow().setBackgroundDrawableResource(R.drawable.n_preference_activity_background);
            } else {
                getWindow().setBackgroundDrawableResource(R.drawable.l_preference_activity_background);
            }
        }
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        DataConnectionManager.getInstance().decrementCount();
    }

    @Override
    protected void onResume() {
        super.onResume();
        
        String passport = JsDataParam.getAccountPassport(getContentResolver());

        if (passport != null && passport.length() > 0) {
            Context context = getApplicationContext();
            ArrayList codes = WeatherDataManager.getCityCodes(context.getContentResolver());
            
            // Existing city codes complete configuration at once; otherwise GetUserPrefTask is
            // queued with the result callback.
            if (codes != null && codes.size() > 0) {
                saveAndFinish();
            } else {
                Context taskContext = getApplicationContext();
                WidgetUtils.context = taskContext;
                GetUserPrefTask task = new GetUserPrefTask(taskContext, callback);
                WidgetUtils.addTask(task, 2);
            }

            FeatureSettings featureSettings = new FeatureSettings(getApplicationContext());
            // finish does not stop this method, so the news check still runs after saveAndFinish
            // and queues a fetch when news is enabled and none is stored.
            if (featureSettings.isFeatureAvailable() && featureSettings.isNewsEnabled()) {
                List xmNewsInfos = WeatherDataManager.getNewsList(getContentResolver());
                if (null == xmNewsInfos || xmNewsInfos.isEmpty()) {
                    WidgetUtils.addNewsTask(context);
                }
            }
        } else {
            // The first resume without a passport starts DelayedConfigRunnable on a new thread;
            // any later resume without one finishes the activity.
            if (requestStarted) {
                finish();
            } else {
                new Thread(new DelayedConfigRunnable(this)).start();
                requestStarted = true;
            }
        }
    }
}
