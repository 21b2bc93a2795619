package oms.weather.widget;

import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.widget.RemoteViews;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import app.weather.AccountConfig;
import app.weather.WeatherApp;
import app.weather.NewsItem;
import app.weather.WeatherDataManager;
import app.weather.ConfigProvider;
import app.weather.AppProperties;
import app.weather.DataConnectionManager;
import app.weather.RuntimeData;
import app.weather.City;
import app.weather.WeekdayNames;
import app.weather.CommonUtils;
import app.weather.DataConnectionUtils;
import app.weather.AppRestarter;
import app.weather.FeatureSettings;
import app.weather.WeatherDataCache;
import app.weather.UpdateHandler;
import app.weather.WidgetSettingStore;
import app.weather.WidgetUtils;
import app.weather.ContextHolder;
import app.weather.BitmapHolder;
import oms.weather.widget.four.one.FourOneWidget;

public class WeatherUpdateService extends Service {
  private static final String TAG = "WeatherUpdateService";
  /**
   * Display language chosen in onStart: 1 when the locale string resource equals "2", else 0.
   * Language 1 selects the City name field, the fullDayNames table and the condition text from
   * getIconTextCn. It is static, so it outlives this service instance.
   */
  private static int language = 0;
  /**
   * Created and registered in onCreate; updateAllWidgets asks it whether the screen is on, so that
   * method must not run before onCreate.
   */
  private ScreenOnReceiver screenReceiver = null;
  /**
   * News items read from WeatherDataManager and shared by the three widgets; each widget walks the
   * list with its own index below.
   */
  private List newsList = null;
  /**
   * Per-widget positions in newsList, static so they survive a new service instance. Each bind
   * call shows the item at its index and then increments it; the update methods put the index back
   * to 0 once it leaves the list.
   */
  private static int newsIndex = 0;
  private static int smallNewsIndex = 0;
  private static int news4x1Index = 0;
  /**
   * Value handed to CommonUtils.isUpdateDue when deciding whether a city or the news is due.
   * onStart replaces it with the stored update_frequency, which defaults to 30, or to 480 when the
   * market index is 5.
   */
  private static int updateFrequency = 30;
  /**
   * Stored weather for the city each widget shows (cityData for the big widget, then smallCityData
   * and city4x1Data), with the City list entries it came from. onStart fills these only for
   * installed widgets; a null data object makes the update methods draw the fallback view.
   */
  private AccountConfig cityData = null;
  private City cityInfo = null;
  private AccountConfig smallCityData = null;
  private City smallCityInfo = null;
  private AccountConfig city4x1Data = null;
  private City city4x1Info = null;
  /**
   * Positions in the city list for the big, small and 4x1 widget. onStart reads them from
   * settings, may advance one, wraps them into range and writes them back.
   */
  private int currentIndex = 0;
  private int smallIndex = 0;
  private int index4x1 = 0;
  private int cityCount = 0;
  /**
   * Last requested action, taken from the intent; it keeps its old value when an intent arrives
   * without extras. Manual refresh sets 3, and onStart also branches on 1, 5 and 6.
   */
  private int actionType = 0;
  private int tempUnit = 0;
  /**
   * Names the widget that asked for a city change when actionType is 1: 11 moves the big widget,
   * 12 the small one and 13 the 4x1 one. It is 11 when the extra is missing.
   */
  private int actionFrom = 0;
  /**
   * Install flags read from the groupwidget settings in onStart; updateAllWidgets and the static
   * getters read them.
   */
  private boolean bigWidgetInstalled = false;
  private boolean smallWidgetInstalled = false;
  private boolean widget4x1Installed = false;
  /**
   * Time in milliseconds of the last news download queued by requestNewsDownload; 0 means none has
   * been queued yet.
   */
  private long lastDownloadTime = 0L;
  /**
   * One background holder per widget. Each keeps its widget's color and, on sdk versions up to 7,
   * its decoded image between updates.
   */
  private final BitmapHolder bg4x1Holder = new BitmapHolder();
  private final BitmapHolder bgSmallHolder = new BitmapHolder();
  private final BitmapHolder bgBigHolder = new BitmapHolder();
  /**
   * Delay in milliseconds between news rotation messages: 18000 gives 18 seconds, and onCreate
   * lowers it to 15000 when the market index is 5.
   */
  private int refreshInterval = 18000;
  /**
   * Each flag stays true until that widget's background and text colors have been applied once.
   * onCreate sets them again, so a new instance repaints everything.
   */
  private boolean needRefreshBig = true;
  private boolean needRefreshSmall = true;
  private boolean needRefresh4x1 = true;
  /**
   * Target of the rotation timer; scheduleUpdate and sendRefreshMessage post messages obtained
   * with what 0, and cancelScheduledUpdate removes pending what-0 messages.
   */
  private Handler handler = new UpdateHandler(this);

  /**
   * Static accessor for the instance flag set in onStart; it is false until onStart has read the
   * settings. The two getters below work the same way.
   */
  public static boolean isBigWidgetInstalled(WeatherUpdateService context)
  {
    return context.bigWidgetInstalled;
  }

  public static boolean isSmallWidgetInstalled(WeatherUpdateService context)
  {
    return context.smallWidgetInstalled;
  }

  public static boolean is4x1WidgetInstalled(WeatherUpdateService context)
  {
    return context.widget4x1Installed;
  }

  /**
   * Turns a weather icon code into a bitmap. The code goes through
   * CommonUtils.queryWeatherByIdForCurrentTime to get an image name, and the image stream is drawn
   * at its intrinsic size into a new ARGB_8888 bitmap. Every failure falls back to getDefaultIcon,
   * big or small by the flag. When refresh is set, a missing or unreadable image also starts
   * WidgetUtils.loadCityImage for that name, so a later call can find it.
   */
  private Bitmap loadWeatherIcon(String iconCode, boolean big, boolean refresh) {
    Bitmap ret = null;
    String imageName = CommonUtils.queryWeatherByIdForCurrentTime(getContentResolver(), iconCode);
    // A null name or the name "unknown" skips the stream lookup entirely, and no image load is
    // started.
    if ((imageName == null) || (imageName.equals("unknown"))) {
      ret = big ? getDefaultIcon(true) : getDefaultIcon(false);
    } else {
      InputStream imgStream = WeatherDataManager.openIconStream(getContentResolver(), imageName);
      if (imgStream != null)
      {
        try
        {
          // Any failure here, including a null drawable from an unreadable stream, lands in the
          // catch and leaves ret null for the fallback below.
          Drawable drawable = Drawable.createFromStream(imgStream, null);
          // Scaling by 1.0 keeps the intrinsic size, so a 64 by 48 drawable gives a 64 by 48
          // bitmap.
          int width = (int)(drawable.getIntrinsicWidth() * 1.0F);
          int height = (int)(drawable.getIntrinsicHeight() * 1.0F);
          drawable.setBounds(new Rect(0, 0, width, height));
          ret = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
          Canvas canvas = new Canvas(ret);
          drawable.draw(canvas);
          canvas.save();
        }
        catch (Throwable th) {
          Log.e(TAG, th.toString());
        }
        finally {
          // The stream is closed whether or not drawing worked; a close failure is only logged.
          try {
            imgStream.close();
          } catch (IOException e) {
            Log.e(TAG, "IOException in getWeatherImage!");
          }
        }

        if (ret == null) {
          Log.e(TAG, "Error: create icon by file failed !! name: " + imageName);
          if (refresh) {
            WidgetUtils.loadCityImage(this, imageName);
          }
          ret = big ? getDefaultIcon(true) : getDefaultIcon(false);
        }

      }
      else if (refresh) {
        WidgetUtils.loadCityImage(this, imageName);
        ret = big ? getDefaultIcon(true) : getDefaultIcon(false);
      } else {
        ret = big ? getDefaultIcon(true) : getDefaultIcon(false);
      }
    }
    return ret;
  }

  /**
   * Fills the big widget's news line. With items and a valid index it binds the current item. An
   * index past the end is only reset to 0, so a list of three shows items 0, 1 and 2, then one
   * round with no item bound, then item 0 again. With resetNewsIndex it rereads the list and binds
   * item 0. With no cached list it reloads from the provider, asks for a download if the list is
   * still empty, and shows a placeholder string.
   */
  private void updateNewsView(RemoteViews remoteViews, boolean defaultView, boolean resetNewsIndex)
  {
    try {
      if ((newsList != null) && (newsList.size() > 0)) {
        if ((newsIndex < 0) || (newsIndex >= newsList.size()) || (resetNewsIndex)) {
          newsIndex = 0;
          if (resetNewsIndex) {
            Log.e(TAG, "# ...Reset news from DB... #");
            // On reset the list is replaced from the provider, so titles downloaded since the last
            // read appear. An empty result queues a news task directly, without the 30-minute
            // throttle of requestNewsDownload.
            newsList = WeatherDataManager.getNewsList(getContentResolver());
            if ((newsList != null) && (newsList.size() > 0)) {
              bindNewsItem(remoteViews);
            } else {
              WidgetUtils.addNewsTask(this);
              Log.e(TAG, "NewsList empty, start download news.");
            }
          }

        }
        else
        {
          bindNewsItem(remoteViews);
        }
      }
      else
      {
        // No cached items: after the reload, the placeholder text is still shown this round even
        // when the reload found items; those items are bound from the next call on.
        newsIndex = 0;
        newsList = WeatherDataManager.getNewsList(getContentResolver());
        if ((newsList == null) || (newsList.size() <= 0)) {
          requestNewsDownload();
        }
        remoteViews.setTextViewText(2131362036, getString(2131230787));
      }
    }
    catch (Exception e) {
      // Any exception is only logged; the caller still pushes the view.
      Log.e(TAG, "! Error on update News view !", e);
    }
  }

  /**
   * Binds newsList[newsIndex] to the news text and both tap targets, then advances newsIndex even
   * when the item is null, so a null entry is passed over.
   */
  private void bindNewsItem(RemoteViews remoteViews) {
    NewsItem newsItem = (NewsItem)newsList.get(newsIndex);
    if (newsItem != null) {
      remoteViews.setTextViewText(2131362036, newsItem.title);
      // The data Uri "rrb" keeps this PendingIntent apart from the small and 4x1 ones, because
      // Intent matching ignores extras. FLAG_UPDATE_CURRENT then replaces the item id extra of the
      // existing PendingIntent with the current item's id.
      Intent intent = new Intent(this, WeatherApp.class);
      intent.setData(Uri.parse("rrb"));
      intent.putExtra("bwidgetitemid", newsItem.itemId);
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
      remoteViews.setOnClickPendingIntent(2131362036, pendingIntent);
      remoteViews.setOnClickPendingIntent(2131362069, pendingIntent);
    }
    newsIndex += 1;
  }

  /**
   * One rotation step for every installed widget. Each widget gets a fresh RemoteViews with its
   * weather part rebuilt (the fallback view when its data is null), its next news item, and a push
   * to AppWidgetManager. resetNewsIndex reaches only the first installed widget, because it is
   * cleared after each one; that widget rereads the list, which the others then share. Finally the
   * next step is posted after refreshInterval while the screen is on, or pending steps are
   * cancelled when it is off.
   */
  public static void updateAllWidgets(WeatherUpdateService context, boolean resetNewsIndex)
  {
    if (context.bigWidgetInstalled) {
      // A pushed RemoteViews replaces the whole widget, so the weather part is rebuilt on every
      // step, not only the news line.
      RemoteViews remoteViews = context.createBigViews();
      if (context.cityData == null) {
        // newsOn is passed as true so the refresh-time text does not overwrite the news line, and
        // refreshImg as true so background and colors are applied again.
        context.updateBigWidget(remoteViews, true, true, false, false, true);
        Log.e(TAG, "# Error: city data is null!! #");
      } else {
        context.updateBigWidget(remoteViews, false, true, false, false, true);
      }
      context.updateNewsView(remoteViews, false, resetNewsIndex);
      context.pushBigWidget(remoteViews);
      Log.d(TAG, "[W]updateNewsView...");
      resetNewsIndex = false;
    }

    if (context.smallWidgetInstalled) {
      RemoteViews remoteViews = context.createSmallViews();
      if (context.smallCityData == null) {
        context.updateSmallWidget(remoteViews, true, true, false, false, true);
        Log.e(TAG, "# Error: Small city data is null!! #");
      } else {
        context.updateSmallWidget(remoteViews, false, true, false, false, true);
      }
      context.updateSmallNews(remoteViews, false, resetNewsIndex);
      context.pushSmallWidget(remoteViews);
      Log.d(TAG, "[W]updateSmallNewsView...");
      resetNewsIndex = false;
    }

    if (context.widget4x1Installed) {
      RemoteViews remoteViews = context.create4x1Views();
      if (context.city4x1Data == null) {
        context.update4x1Widget(remoteViews, true, true, false, false, true);
        Log.e(TAG, "# Error: 4x1 city data is null!! #");
      } else {
        context.update4x1Widget(remoteViews, false, true, false, false, true);
      }
      context.update4x1News(remoteViews, false, resetNewsIndex);
      context.push4x1Widget(remoteViews);
      Log.d(TAG, "[W]update4x1NewsView...");
    }

    // With the screen off the chain ends here. This method does not start it again; rotation
    // resumes only when scheduleUpdate or sendRefreshMessage is called again.
    if (!context.screenReceiver.isScreenOn()) {
      Log.i(TAG, "[W]Screen off and decrease the frequency of switching news.");
      context.cancelScheduledUpdate();
    } else {
      context.scheduleUpdate(false, context.refreshInterval);
    }
  }

  /**
   * Same as bindNewsItem for the small widget, with data Uri "rrs", extra key "swidgetitemid" and
   * its own index; only the text view gets the tap target.
   */
  private void bindSmallNewsItem(RemoteViews remoteViews) {
    NewsItem newsItem = (NewsItem)newsList.get(smallNewsIndex);
    if (newsItem != null) {
      remoteViews.setTextViewText(2131361975, newsItem.title);
      Intent intent = new Intent(this, WeatherApp.class);
      intent.setData(Uri.parse("rrs"));
      intent.putExtra("swidgetitemid", newsItem.itemId);
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
      remoteViews.setOnClickPendingIntent(2131361975, pendingIntent);
    }
    smallNewsIndex += 1;
  }

  /**
   * Small-widget copy of updateNewsView, driven by smallNewsIndex; the reset, wrap and empty-list
   * rules are the same.
   */
  private void updateSmallNews(RemoteViews remoteViews, boolean defaultView, boolean resetNewsIndex) {
    try {
      if ((newsList != null) && (newsList.size() > 0)) {
        if ((smallNewsIndex < 0) || (smallNewsIndex >= newsList.size()) || (resetNewsIndex)) {
          smallNewsIndex = 0;
          if (resetNewsIndex) {
            Log.e(TAG, "# ...Reset news from DB... #");
            newsList = WeatherDataManager.getNewsList(getContentResolver());
            if ((newsList != null) && (newsList.size() > 0)) {
              bindSmallNewsItem(remoteViews);
            } else {
              WidgetUtils.addNewsTask(this);
              Log.e(TAG, "mNewsList empty, start download news.");
            }
          }

        }
        else
        {
          bindSmallNewsItem(remoteViews);
        }
      }
      else
      {
        smallNewsIndex = 0;
        newsList = WeatherDataManager.getNewsList(getContentResolver());
        if ((newsList == null) || (newsList.size() <= 0)) {
          requestNewsDownload();
        }
        remoteViews.setTextViewText(2131361975, getString(2131230787));
      }
    }
    catch (Exception e) {
      Log.e(TAG, "! Error on update Small News view !", e);
    }
  }

  /**
   * Builds the small widget. It applies background and text colors when needed, then sets the city
   * name, the condition and humidity line, the icon and the temperature from smallCityData, or
   * zero values from smallCityInfo when defaultView is set. Taps on the city area broadcast
   * CHANGE_SCITY_VIEW, and taps on the icon area open WeatherApp. Without news, the news line
   * shows the data time and restarts this service for a manual refresh. doRefresh pushes the
   * result; any exception is logged.
   */
  private void updateSmallWidget(RemoteViews remoteViews, boolean defaultView, boolean newsOn, boolean isHiddenView, boolean doRefresh, boolean refreshImg)
  {
    // Makes sure the shared WeekdayNames instance exists before any view is filled.
    WeekdayNames.getInstance(getApplicationContext());
    // The flag reads as on only for the exact value "1". applyBackground writes "0" back, so one
    // request causes one repaint.
    boolean bgOn = isSettingEnabled("bg_s_c");
    try {
      // Colors are applied again when the caller forces it, when a new background was requested,
      // or on the first update of this instance.
      if ((refreshImg) || (bgOn) || (this.needRefreshSmall)) {
        applyBackground(remoteViews, 2131361967, this.bgSmallHolder, "bg_s_c", "bg_i_s.png", bgOn);
        int textColor = getTextColor();

        remoteViews.setTextColor(2131361974, textColor);
        remoteViews.setTextColor(2131361969, textColor);
        remoteViews.setTextColor(2131361970, textColor);
        remoteViews.setTextColor(2131361971, textColor);
        remoteViews.setTextColor(2131361975, textColor);

        this.needRefreshSmall = false;
      }

      if (!defaultView) {
        // The icon is the bitmap stored by refreshSmallCityData, which onStart runs just before
        // this call; updateAllWidgets reuses the bitmap from the last onStart.
        remoteViews.setImageViewBitmap(2131361973, this.smallCityData.accountInfo.icon);
        if (language == 1) {
          remoteViews.setTextViewText(2131361969, this.smallCityData.accountInfo.city);
          remoteViews.setTextViewText(2131361974, 
            WeatherDataManager.getIconTextCn(getContentResolver(), this.smallCityData.accountInfo.iconNum) + 
            " " + 
            getString(2131230749) + 
            this.smallCityData.accountInfo.humidity);
        } else {
          remoteViews.setTextViewText(2131361969, this.smallCityData.accountInfo.engName);
          remoteViews.setTextViewText(2131361974, getString(2131230749) + 
            this.smallCityData.accountInfo.humidity);
        }

        // tempUnit 0 pairs with data marked "C" being shown as is, so 0 is the Celsius setting.
        // Data in the other unit is converted with CommonUtils, and the unit label follows the
        // setting, not the data.
        if (this.tempUnit == 0) {
          if (this.smallCityData.accountInfo.tempUnit.equals("C")) {
            remoteViews.setTextViewText(2131361970, this.smallCityData.accountInfo.tempC + "");
            remoteViews.setTextViewText(2131361971, getString(2131230739));
          } else {
            remoteViews.setTextViewText(2131361970, CommonUtils.toCelsius(this.smallCityData.accountInfo.tempC) + "");
            remoteViews.setTextViewText(2131361971, getString(2131230739));
          }
        }
        else if (this.smallCityData.accountInfo.tempUnit.equals("C")) {
          remoteViews.setTextViewText(2131361970, CommonUtils.toFahrenheit(this.smallCityData.accountInfo.tempC) + "");
          remoteViews.setTextViewText(2131361971, getString(2131230740));
        } else {
          remoteViews.setTextViewText(2131361970, this.smallCityData.accountInfo.tempC + "");
          remoteViews.setTextViewText(2131361971, getString(2131230740));
        }
      } else {
        // The fallback view shows zero values in the chosen unit. Which City field names the
        // city depends on the language.
        if (language == 1) {
          remoteViews.setTextViewText(2131361969, this.smallCityInfo.name);
          remoteViews.setTextViewText(2131361974, getString(2131230748) + 
            " " + 
            getString(2131230749) + 
            "0%");
        } else {
          remoteViews.setTextViewText(2131361969, this.smallCityInfo.englishName);
          remoteViews.setTextViewText(2131361974, 
            getString(2131230749) + 
            "0%");
        }

        remoteViews.setImageViewBitmap(2131361973, getDefaultIcon(true));

        if (this.tempUnit == 0) {
          remoteViews.setTextViewText(2131361971, getString(2131230739));
          remoteViews.setTextViewText(2131361970, "0");
        } else {
          remoteViews.setTextViewText(2131361971, getString(2131230740));
          remoteViews.setTextViewText(2131361970, CommonUtils.toFahrenheit(0) + "");
        }
      }

      // A tap on the city area broadcasts CHANGE_SCITY_VIEW with action_type 1; request code 0 and
      // flags 0 reuse any matching PendingIntent.
      Intent intent = new Intent();
      intent.setAction("oms.weather.widget.action.CHANGE_SCITY_VIEW");
      intent.putExtra("action_type", 1);
      PendingIntent pIntent = PendingIntent.getBroadcast(this, 0, intent, 0);
      remoteViews.setOnClickPendingIntent(2131361968, pIntent);

      Intent startAppIntent = new Intent(this, WeatherApp.class);
      startAppIntent.setData(Uri.parse("rws"));
      pIntent = PendingIntent.getActivity(this, 0, startAppIntent, 0);
      remoteViews.setOnClickPendingIntent(2131361972, pIntent);

      // Without news, the news line is reused for the refresh time. With isHiddenView, which
      // onStart fills from its force flag, the line shows a fixed string and a tap starts the
      // service with no action. Otherwise it shows a label and the data time, and a tap sends
      // MANUAL_REFLESH_ACTION.
      if (!newsOn) {
        ContextHolder ch = new ContextHolder(getApplicationContext());
        AccountConfig data = this.smallCityData;
        String refreshTime;
        Intent refreshIntent;
        if (isHiddenView) {
          refreshTime = ch.context.getString(2131230744);
          refreshIntent = new Intent(ch.context, WeatherUpdateService.class);
        } else {
          // A null data object yields an empty line, which happens for the fallback view.
          refreshTime = data != null ? ch.context.getString(2131230724) + " " + data.accountInfo.dateTime : "";

          refreshIntent = new Intent(ch.context, WeatherUpdateService.class);
          refreshIntent.setAction("oms.weather.widget.action.MANUAL_REFLESH_ACTION");
        }

        PendingIntent pendingIntent = PendingIntent.getService(ch.context, 0, refreshIntent, 0);

        remoteViews.setTextViewText(2131361975, refreshTime);
        remoteViews.setOnClickPendingIntent(2131361975, pendingIntent);
      }

      if (doRefresh)
        pushSmallWidget(remoteViews);
    }
    catch (Exception e) {
      Log.e(TAG, "error:", e);
    }
  }

  /**
   * Big-widget counterpart of updateSmallWidget. It also fills four forecast entries (loginInfo,
   * queryInfo, bindInfo, extraInfo), each with an icon, a low~high range and a day name. It first
   * marks WeatherDataCache as not loaded. When news is off, the refresh-time line gets two tap
   * targets instead of one.
   */
  private void updateBigWidget(RemoteViews remoteViews, boolean defaultView, boolean newsOn, boolean isHiddenView, boolean doRefresh, boolean refreshImg) {
    WeatherDataCache.getInstance().loaded = false;
    WeekdayNames wn = WeekdayNames.getInstance(getApplicationContext());
    boolean useBackgroundSet = isSettingEnabled("bg_b_c");
    try {
      if ((refreshImg) || (useBackgroundSet) || (this.needRefreshBig)) {
        applyBackground(remoteViews, 2131362015, this.bgBigHolder, "bg_b_c", "bg_i_b.png", useBackgroundSet);

        int textColor = getTextColor();

        remoteViews.setTextColor(2131362022, textColor);
        remoteViews.setTextColor(2131362017, textColor);
        remoteViews.setTextColor(2131362018, textColor);
        remoteViews.setTextColor(2131362019, textColor);
        remoteViews.setTextColor(2131362023, textColor);
        remoteViews.setTextColor(2131362026, textColor);
        remoteViews.setTextColor(2131362029, textColor);
        remoteViews.setTextColor(2131362032, textColor);
        remoteViews.setTextColor(2131362025, textColor);
        remoteViews.setTextColor(2131362028, textColor);
        remoteViews.setTextColor(2131362031, textColor);
        remoteViews.setTextColor(2131362034, textColor);
        remoteViews.setTextColor(2131362036, textColor);

        this.needRefreshBig = false;
      }

      if (!defaultView) {
        // These are the bitmaps stored by refreshCityData for the current entry and the four
        // forecast entries.
        remoteViews.setImageViewBitmap(2131362021, this.cityData.accountInfo.icon);
        remoteViews.setImageViewBitmap(2131362024, this.cityData.loginInfo.icon);
        remoteViews.setImageViewBitmap(2131362027, this.cityData.queryInfo.icon);
        remoteViews.setImageViewBitmap(2131362030, this.cityData.bindInfo.icon);
        remoteViews.setImageViewBitmap(2131362033, this.cityData.extraInfo.icon);

        // Same unit rule as the small widget, applied to the current temperature and to both ends
        // of every range. With data not marked "C" and setting 0, a range of low 50 and high 68
        // shows the toCelsius values of 50 and 68, joined by "~".
        if (this.tempUnit == 0) {
          if (this.cityData.accountInfo.tempUnit.equals("C")) {
            remoteViews.setTextViewText(2131362018, this.cityData.accountInfo.tempC + "");

            remoteViews.setTextViewText(2131362019, getString(2131230739));
            // For forecast entries low and high form a range, shown as "low~high". Both ends
            // are converted the same way when units differ.
            remoteViews.setTextViewText(2131362025, this.cityData.loginInfo.low + 
              "~" + this.cityData.loginInfo.high);
            remoteViews.setTextViewText(2131362028, this.cityData.queryInfo.low + 
              "~" + this.cityData.queryInfo.high);
            remoteViews.setTextViewText(2131362031, this.cityData.bindInfo.low + 
              "~" + this.cityData.bindInfo.high);
            remoteViews.setTextViewText(2131362034, this.cityData.extraInfo.low + 
              "~" + this.cityData.extraInfo.high);
          } else {
            remoteViews.setTextViewText(2131362018, CommonUtils.toCelsius(this.cityData.accountInfo.tempC) + "");

            remoteViews.setTextViewText(2131362019, getString(2131230739));
            remoteViews.setTextViewText(2131362025, CommonUtils.toCelsius(this.cityData.loginInfo.low) + 
              "~" + CommonUtils.toCelsius(this.cityData.loginInfo.high));
            remoteViews.setTextViewText(2131362028, CommonUtils.toCelsius(this.cityData.queryInfo.low) + 
              "~" + CommonUtils.toCelsius(this.cityData.queryInfo.high));
            remoteViews.setTextViewText(2131362031, CommonUtils.toCelsius(this.cityData.bindInfo.low) + 
              "~" + CommonUtils.toCelsius(this.cityData.bindInfo.high));
            remoteViews.setTextViewText(2131362034, CommonUtils.toCelsius(this.cityData.extraInfo.low) + 
              "~" + CommonUtils.toCelsius(this.cityData.extraInfo.high));
          }

        }
        else if (this.cityData.accountInfo.tempUnit.equals("C")) {
          remoteViews.setTextViewText(2131362018, CommonUtils.toFahrenheit(this.cityData.accountInfo.tempC) + "");

          remoteViews.setTextViewText(2131362019, getString(2131230740));
          remoteViews.setTextViewText(2131362025, 
            CommonUtils.toFahrenheit(this.cityData.loginInfo.low) + 
            "~" + 
            CommonUtils.toFahrenheit(this.cityData.loginInfo.high));

          remoteViews.setTextViewText(2131362028, 
            CommonUtils.toFahrenheit(this.cityData.queryInfo.low) + 
            "~" + 
            CommonUtils.toFahrenheit(this.cityData.queryInfo.high));

          remoteViews.setTextViewText(2131362031, 
            CommonUtils.toFahrenheit(this.cityData.bindInfo.low) + 
            "~" + 
            CommonUtils.toFahrenheit(this.cityData.bindInfo.high));

          remoteViews.setTextViewText(2131362034, 
            CommonUtils.toFahrenheit(this.cityData.extraInfo.low) + 
            "~" + 
            CommonUtils.toFahrenheit(this.cityData.extraInfo.high));
        } else {
          remoteViews.setTextViewText(2131362018, this.cityData.accountInfo.tempC + "");

          remoteViews.setTextViewText(2131362019, getString(2131230740));
          remoteViews.setTextViewText(2131362025, this.cityData.loginInfo.low + 
            "~" + this.cityData.loginInfo.high);
          remoteViews.setTextViewText(2131362028, this.cityData.queryInfo.low + 
            "~" + this.cityData.queryInfo.high);
          remoteViews.setTextViewText(2131362031, this.cityData.bindInfo.low + 
            "~" + this.cityData.bindInfo.high);
          remoteViews.setTextViewText(2131362034, this.cityData.extraInfo.low + 
            "~" + this.cityData.extraInfo.high);
        }

        if (language == 1) {
          remoteViews.setTextViewText(2131362022, 
            WeatherDataManager.getIconTextCn(getContentResolver(), this.cityData.accountInfo.iconNum) + 
            " " + 
            getString(2131230749) + 
            this.cityData.accountInfo.humidity);
          remoteViews.setTextViewText(2131362017, this.cityData.accountInfo.city);
          // Language 1 maps each entry's dayOfWeek through fullDayNames. Other languages show it as
          // stored.
          remoteViews.setTextViewText(2131362023, (CharSequence)wn.fullDayNames.get(this.cityData.loginInfo.dayOfWeek));
          remoteViews.setTextViewText(2131362026, (CharSequence)wn.fullDayNames.get(this.cityData.queryInfo.dayOfWeek));
          remoteViews.setTextViewText(2131362029, (CharSequence)wn.fullDayNames.get(this.cityData.bindInfo.dayOfWeek));
          remoteViews.setTextViewText(2131362032, (CharSequence)wn.fullDayNames.get(this.cityData.extraInfo.dayOfWeek));
        } else {
          remoteViews.setTextViewText(2131362022, getString(2131230749) + this.cityData.accountInfo.humidity);
          remoteViews.setTextViewText(2131362017, this.cityData.accountInfo.engName);
          remoteViews.setTextViewText(2131362023, this.cityData.loginInfo.dayOfWeek);
          remoteViews.setTextViewText(2131362026, this.cityData.queryInfo.dayOfWeek);
          remoteViews.setTextViewText(2131362029, this.cityData.bindInfo.dayOfWeek);
          remoteViews.setTextViewText(2131362032, this.cityData.extraInfo.dayOfWeek);
        }
      } else {
        // The fallback view takes the city name from cityInfo and shows zero humidity, default
        // icons, and zero or toFahrenheit(0) values, so cityInfo must not be null here.
        if (language == 1) {
          remoteViews.setTextViewText(2131362017, this.cityInfo.name);
          remoteViews.setTextViewText(2131362022, getString(2131230748) + 
            " " + 
            getString(2131230749) + 
            "0%");
        } else {
          remoteViews.setTextViewText(2131362017, this.cityInfo.englishName);
          remoteViews.setTextViewText(2131362022, 
            getString(2131230749) + 
            "0%");
        }

        remoteViews.setImageViewBitmap(2131362021, getDefaultIcon(true));
        // One small default bitmap is shared by the four forecast icons.
        Bitmap defaultSmallIcon = getDefaultIcon(false);

        remoteViews.setImageViewBitmap(2131362024, defaultSmallIcon);
        remoteViews.setImageViewBitmap(2131362027, defaultSmallIcon);
        remoteViews.setImageViewBitmap(2131362030, defaultSmallIcon);
        remoteViews.setImageViewBitmap(2131362033, defaultSmallIcon);

        if (this.tempUnit == 0) {
          remoteViews.setTextViewText(2131362019, getString(2131230739));
          remoteViews.setTextViewText(2131362018, "0");
          remoteViews.setTextViewText(2131362025, "0~0");
          remoteViews.setTextViewText(2131362028, "0~0");
          remoteViews.setTextViewText(2131362031, "0~0");
          remoteViews.setTextViewText(2131362034, "0~0");
        } else {
          remoteViews.setTextViewText(2131362019, getString(2131230740));
          remoteViews.setTextViewText(2131362018, CommonUtils.toFahrenheit(0) + "");

          String label = CommonUtils.toFahrenheit(0) + 
            "~" + 
            CommonUtils.toFahrenheit(0);
          remoteViews.setTextViewText(2131362025, label);
          remoteViews.setTextViewText(2131362028, label);
          remoteViews.setTextViewText(2131362031, label);
          remoteViews.setTextViewText(2131362034, label);
        }
      }

      // A tap on the city area broadcasts CHANGE_CITY_VIEW with action_type 1; a tap on the icon
      // area opens WeatherApp with data "rwb".
      Intent intent = new Intent();
      intent.setAction("oms.weather.widget.action.CHANGE_CITY_VIEW");
      intent.putExtra("action_type", 1);
      PendingIntent pIntent = PendingIntent.getBroadcast(this, 0, intent, 0);

      remoteViews.setOnClickPendingIntent(2131362016, pIntent);

      Intent startAppIntent = new Intent(this, WeatherApp.class);
      startAppIntent.setData(Uri.parse("rwb"));
      pIntent = PendingIntent.getActivity(this, 0, startAppIntent, 0);
      remoteViews.setOnClickPendingIntent(2131362020, pIntent);
      Intent refreshIntent;
      if (!newsOn) {
        ContextHolder ch = new ContextHolder(getApplicationContext());
        AccountConfig data = this.cityData;
        String refreshTime;
        if (isHiddenView) {
          refreshTime = ch.context.getString(2131230744);
          refreshIntent = new Intent(ch.context, WeatherUpdateService.class);
        } else {
          refreshTime = data != null ? ch.context.getString(2131230724) + " " + data.accountInfo.dateTime : "";

          refreshIntent = new Intent(ch.context, WeatherUpdateService.class);
          refreshIntent.setAction("oms.weather.widget.action.MANUAL_REFLESH_ACTION");
        }

        PendingIntent pendingIntent = PendingIntent.getService(ch.context, 0, refreshIntent, 0);

        remoteViews.setTextViewText(2131362036, refreshTime);
        remoteViews.setOnClickPendingIntent(2131362036, pendingIntent);
        remoteViews.setOnClickPendingIntent(2131362069, pendingIntent);
      }

      if (doRefresh)
        pushBigWidget(remoteViews);
    }
    catch (Exception e) {
      Log.e(TAG, "error:", e);
    }
  }

  /**
   * 4x1 copy of updateNewsView, driven by news4x1Index and writing to the 4x1 news text.
   */
  private void update4x1News(RemoteViews remoteViews, boolean defaultView, boolean resetNewsIndex)
  {
    try {
      if ((newsList != null) && (newsList.size() > 0)) {
        if ((news4x1Index < 0) || (news4x1Index >= newsList.size()) || (resetNewsIndex)) {
          news4x1Index = 0;
          if (resetNewsIndex) {
            Log.e(TAG, "# ...Reset news from DB... #");
            newsList = WeatherDataManager.getNewsList(getContentResolver());
            if ((newsList != null) && (newsList.size() > 0)) {
              bind4x1NewsItem(remoteViews);
            } else {
              WidgetUtils.addNewsTask(this);
              Log.e(TAG, "mNewsList empty, start download news.");
            }
          }

        }
        else
        {
          bind4x1NewsItem(remoteViews);
        }
      }
      else
      {
        news4x1Index = 0;
        newsList = WeatherDataManager.getNewsList(getContentResolver());
        if ((newsList == null) || (newsList.size() <= 0)) {
          requestNewsDownload();
        }
        remoteViews.setTextViewText(2131361987, getString(2131230787));
      }
    }
    catch (Exception e) {
      Log.e(TAG, "! Error on update 4x1 News view !", e);
    }
  }

  /**
   * Binds the 4x1 news item with data Uri "rr4x1" and extra key "wgt4x1_it_id", then advances
   * news4x1Index.
   */
  private void bind4x1NewsItem(RemoteViews remoteViews) {
    NewsItem newsItem = (NewsItem)newsList.get(news4x1Index);
    if (newsItem != null) {
      remoteViews.setTextViewText(2131361987, newsItem.title);
      Intent intent = new Intent(this, WeatherApp.class);
      intent.setData(Uri.parse("rr4x1"));
      intent.putExtra("wgt4x1_it_id", newsItem.itemId);
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
      remoteViews.setOnClickPendingIntent(2131361987, pendingIntent);
    }
    news4x1Index += 1;
  }

  /**
   * Builds the 4x1 widget. The current-weather part follows the small widget's rules, except that
   * with language 1 the second line holds only the condition text. The refresh-time view is always
   * filled, from the part of dateTime after the first "-". newsOn chooses between the news line
   * and three forecast rows (loginInfo, queryInfo, bindInfo): the rows are hidden when news is on,
   * and shown and filled when it is off.
   */
  private void update4x1Widget(RemoteViews remoteViews, boolean defaultView, boolean newsOn, boolean isHiddenView, boolean doRefresh, boolean refreshImg)
  {
    WeekdayNames wn = WeekdayNames.getInstance(getApplicationContext());
    boolean bgOn = isSettingEnabled("bg_4x1_c");
    try {
      if ((refreshImg) || (bgOn) || (this.needRefresh4x1)) {
        applyBackground(remoteViews, 2131362050, this.bg4x1Holder, "bg_4x1_c", "bg_i_41.png", bgOn);
        int textColor = getTextColor();

        remoteViews.setTextColor(2131361988, textColor);
        remoteViews.setTextColor(2131362066, textColor);
        remoteViews.setTextColor(2131361803, textColor);
        remoteViews.setTextColor(2131361804, textColor);
        remoteViews.setTextColor(2131361987, textColor);
        remoteViews.setTextColor(2131362067, textColor);
        remoteViews.setTextColor(2131362053, textColor);
        remoteViews.setTextColor(2131362057, textColor);
        remoteViews.setTextColor(2131362061, textColor);
        remoteViews.setTextColor(2131362056, textColor);
        remoteViews.setTextColor(2131362060, textColor);
        remoteViews.setTextColor(2131362064, textColor);
        remoteViews.setTextColor(2131362055, textColor);
        remoteViews.setTextColor(2131362059, textColor);
        remoteViews.setTextColor(2131362063, textColor);

        this.needRefresh4x1 = false;
      }

      if (!defaultView) {
        remoteViews.setImageViewBitmap(2131362051, this.city4x1Data.accountInfo.icon);
        if (language == 1) {
          remoteViews.setTextViewText(2131361988, this.city4x1Data.accountInfo.city);
          remoteViews.setTextViewText(2131362066, 
            WeatherDataManager.getIconTextCn(getContentResolver(), this.city4x1Data.accountInfo.iconNum));
        }
        else {
          remoteViews.setTextViewText(2131361988, this.city4x1Data.accountInfo.engName);
          remoteViews.setTextViewText(2131362066, getString(2131230749) + 
            this.city4x1Data.accountInfo.humidity);
        }

        if (this.tempUnit == 0) {
          if (this.city4x1Data.accountInfo.tempUnit.equals("C")) {
            remoteViews.setTextViewText(2131361803, this.city4x1Data.accountInfo.tempC + "");

            remoteViews.setTextViewText(2131361804, getString(2131230739));
          } else {
            remoteViews.setTextViewText(2131361803, CommonUtils.toCelsius(this.city4x1Data.accountInfo.tempC) + "");

            remoteViews.setTextViewText(2131361804, getString(2131230739));
          }

        }
        else if (this.city4x1Data.accountInfo.tempUnit.equals("C")) {
          String label = CommonUtils.toFahrenheit(this.city4x1Data.accountInfo.tempC) + "";
          remoteViews.setTextViewText(2131361803, label);

          remoteViews.setTextViewText(2131361804, getString(2131230740));
        } else {
          remoteViews.setTextViewText(2131361803, this.city4x1Data.accountInfo.tempC + "");

          remoteViews.setTextViewText(2131361804, getString(2131230740));
        }

        ContextHolder ch = new ContextHolder(getApplicationContext());
        Intent intent;
        String refreshTime;
        // With isHiddenView a tap starts the service with no action and a fixed string is shown;
        // otherwise a tap sends MANUAL_REFLESH_ACTION.
        if (isHiddenView) {
          refreshTime = ch.context.getString(2131230744);
          intent = new Intent(ch.context, WeatherUpdateService.class);
        } else {
          AccountConfig data = this.city4x1Data;
          refreshTime = "";
          // Only text after the first "-" is shown: "ab-cd" gives "cd", while a dateTime with no
          // "-" or ending in "-" leaves the view empty.
          if ((data != null) && (data.accountInfo.dateTime != null)) {
            int index = data.accountInfo.dateTime.indexOf("-");
            if ((index >= 0) && (index + 1 < data.accountInfo.dateTime.length())) {
              refreshTime = data.accountInfo.dateTime.substring(index + 1);
            }
          }

          intent = new Intent(ch.context, WeatherUpdateService.class);
          intent.setAction("oms.weather.widget.action.MANUAL_REFLESH_ACTION");
        }

        remoteViews.setTextViewText(2131362067, refreshTime);
        remoteViews.setOnClickPendingIntent(2131362067, PendingIntent.getService(ch.context, 0, intent, 0));
      }
      else {
        // Fallback view: only the name, icon and temperature are set here; the condition and
        // refresh-time views keep what the layout has.
        if (language == 1) {
          remoteViews.setTextViewText(2131361988, this.city4x1Info.name);
        } else {
          remoteViews.setTextViewText(2131361988, this.city4x1Info.englishName);
        }
        remoteViews.setImageViewBitmap(2131362051, getDefaultIcon(true));

        if (this.tempUnit == 0) {
          remoteViews.setTextViewText(2131361803, "0");
          remoteViews.setTextViewText(2131361804, getString(2131230739));
        } else {
          remoteViews.setTextViewText(2131361803, CommonUtils.toFahrenheit(0) + "");

          remoteViews.setTextViewText(2131361804, getString(2131230740));
        }
      }

      // 0 and 8 are View.VISIBLE and View.GONE. With news, the headline is shown and all forecast
      // rows are hidden; without news it is the reverse.
      if (newsOn) {
        remoteViews.setViewVisibility(2131361987, 0);
        setRowsVisibility(remoteViews, 8);
      } else {
        remoteViews.setViewVisibility(2131361987, 8);
        setRowsVisibility(remoteViews, 0);
        // The app-launch tap on this area is bound only when the forecast rows are shown.
        Intent appIntent = new Intent(this, WeatherApp.class);
        appIntent.setData(Uri.parse("rw4x1"));
        remoteViews.setOnClickPendingIntent(2131362052, 
          PendingIntent.getActivity(this, 0, appIntent, 0));

        if (!defaultView) {
          remoteViews.setImageViewBitmap(2131362054, this.city4x1Data.loginInfo.icon);
          remoteViews.setImageViewBitmap(2131362058, this.city4x1Data.queryInfo.icon);
          remoteViews.setImageViewBitmap(2131362062, this.city4x1Data.bindInfo.icon);

          // Same unit rule as the current temperature, and each row also gets its own unit label.
          if (this.tempUnit == 0) {
            if (this.city4x1Data.accountInfo.tempUnit.equals("C")) {
              remoteViews.setTextViewText(2131362056, 
                this.city4x1Data.loginInfo.low + 
                "~" + this.city4x1Data.loginInfo.high);
              remoteViews.setTextViewText(2131362060, 
                this.city4x1Data.queryInfo.low + 
                "~" + this.city4x1Data.queryInfo.high);
              remoteViews.setTextViewText(2131362064, 
                this.city4x1Data.bindInfo.low + 
                "~" + this.city4x1Data.bindInfo.high);

              remoteViews.setTextViewText(2131362055, getString(2131230739));
              remoteViews.setTextViewText(2131362059, getString(2131230739));
              remoteViews.setTextViewText(2131362063, getString(2131230739));
            } else {
              remoteViews.setTextViewText(2131362056, 
                CommonUtils.toCelsius(this.city4x1Data.loginInfo.low) + 
                "~" + 
                CommonUtils.toCelsius(this.city4x1Data.loginInfo.high));

              remoteViews.setTextViewText(2131362060, 
                CommonUtils.toCelsius(this.city4x1Data.queryInfo.low) + 
                "~" + 
                CommonUtils.toCelsius(this.city4x1Data.queryInfo.high));

              remoteViews.setTextViewText(2131362064, 
                CommonUtils.toCelsius(this.city4x1Data.bindInfo.low) + 
                "~" + 
                CommonUtils.toCelsius(this.city4x1Data.bindInfo.high));

              remoteViews.setTextViewText(2131362055, getString(2131230739));
              remoteViews.setTextViewText(2131362059, getString(2131230739));
              remoteViews.setTextViewText(2131362063, getString(2131230739));
            }

          }
          else if (this.city4x1Data.accountInfo.tempUnit.equals("C")) {
            remoteViews.setTextViewText(2131362056, 
              CommonUtils.toFahrenheit(this.city4x1Data.loginInfo.low) + 
              "~" + 
              CommonUtils.toFahrenheit(this.city4x1Data.loginInfo.high));

            remoteViews.setTextViewText(2131362060, 
              CommonUtils.toFahrenheit(this.city4x1Data.queryInfo.low) + 
              "~" + 
              CommonUtils.toFahrenheit(this.city4x1Data.queryInfo.high));

            remoteViews.setTextViewText(2131362064, 
              CommonUtils.toFahrenheit(this.city4x1Data.bindInfo.low) + 
              "~" + 
              CommonUtils.toFahrenheit(this.city4x1Data.bindInfo.high));

            remoteViews.setTextViewText(2131362055, getString(2131230740));
            remoteViews.setTextViewText(2131362059, getString(2131230740));
            remoteViews.setTextViewText(2131362063, getString(2131230740));
          } else {
            remoteViews.setTextViewText(2131362056, 
              this.city4x1Data.loginInfo.low + 
              "~" + this.city4x1Data.loginInfo.high);
            remoteViews.setTextViewText(2131362060, 
              this.city4x1Data.queryInfo.low + 
              "~" + this.city4x1Data.queryInfo.high);
            remoteViews.setTextViewText(2131362064, 
              this.city4x1Data.bindInfo.low + 
              "~" + this.city4x1Data.bindInfo.high);

            remoteViews.setTextViewText(2131362055, getString(2131230740));
            remoteViews.setTextViewText(2131362059, getString(2131230740));
            remoteViews.setTextViewText(2131362063, getString(2131230740));
          }

          if (language == 1) {
            remoteViews.setTextViewText(2131362053, (CharSequence)wn.fullDayNames.get(this.city4x1Data.loginInfo.dayOfWeek));
            remoteViews.setTextViewText(2131362057, (CharSequence)wn.fullDayNames.get(this.city4x1Data.queryInfo.dayOfWeek));
            remoteViews.setTextViewText(2131362061, (CharSequence)wn.fullDayNames.get(this.city4x1Data.bindInfo.dayOfWeek));
          } else {
            remoteViews.setTextViewText(2131362053, this.city4x1Data.loginInfo.dayOfWeek);
            remoteViews.setTextViewText(2131362057, this.city4x1Data.queryInfo.dayOfWeek);
            remoteViews.setTextViewText(2131362061, this.city4x1Data.bindInfo.dayOfWeek);
          }

        }
        else
        {
          Bitmap defaultSmallIcon = getDefaultIcon(false);

          remoteViews.setImageViewBitmap(2131362054, defaultSmallIcon);
          remoteViews.setImageViewBitmap(2131362058, defaultSmallIcon);
          remoteViews.setImageViewBitmap(2131362062, defaultSmallIcon);

          if (this.tempUnit == 0) {
            remoteViews.setTextViewText(2131362056, "0~0");
            remoteViews.setTextViewText(2131362060, "0~0");
            remoteViews.setTextViewText(2131362064, "0~0");

            remoteViews.setTextViewText(2131362055, getString(2131230739));
            remoteViews.setTextViewText(2131362059, getString(2131230739));
            remoteViews.setTextViewText(2131362063, getString(2131230739));
          } else {
            String label = CommonUtils.toFahrenheit(0) + 
              "~" + 
              CommonUtils.toFahrenheit(0);
            remoteViews.setTextViewText(2131362056, label);
            remoteViews.setTextViewText(2131362060, label);
            remoteViews.setTextViewText(2131362064, label);
            remoteViews.setTextViewText(2131362055, getString(2131230740));
            remoteViews.setTextViewText(2131362059, getString(2131230740));
            remoteViews.setTextViewText(2131362063, getString(2131230740));
          }
        }

      }

      // A tap on the name broadcasts CHANGE_4X1_CITY with action_type 1; a tap on the icon opens
      // WeatherApp with data "rw4x1".
      Intent intent = new Intent();
      intent.setAction("oms.weather.widget.action.CHANGE_4X1_CITY");
      intent.putExtra("action_type", 1);
      PendingIntent pIntent = PendingIntent.getBroadcast(this, 0, intent, 0);
      remoteViews.setOnClickPendingIntent(2131361988, pIntent);

      Intent startAppIntent = new Intent(this, WeatherApp.class);
      startAppIntent.setData(Uri.parse("rw4x1"));
      pIntent = PendingIntent.getActivity(this, 0, startAppIntent, 0);
      remoteViews.setOnClickPendingIntent(2131362051, pIntent);

      if (doRefresh)
        push4x1Widget(remoteViews);
    }
    catch (Exception e) {
      Log.e(TAG, "error(WGT4X1):", e);
    }
  }

  /**
   * Reads the stored background color and falls back to the built-in default when the value is
   * missing. A value stored with another type makes getInt throw ClassCastException, which is
   * logged and also leaves the default.
   */
  private int getBackgroundColor() {
    int c = -1677721600;
    try {
      SharedPreferences settings = getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);

      c = settings.getInt("color_b", -1677721600);
    } catch (ClassCastException e) {
      Log.e(TAG, "value in preference is wrong, ", e);
    }
    return c;
  }

  /**
   * Stored text color, with -1 as the default; unlike getBackgroundColor, a value of another type
   * is not caught here.
   */
  private int getTextColor() {
    SharedPreferences settings = getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);

    int c = settings.getInt("color_f", -1);
    return c;
  }

  /**
   * Paints a widget background. On sdk versions above 7, the holder's color is applied to the
   * image view through setAlpha and setColorFilter, and it is reread from preferences only when
   * isLoadSave is set. A color with alpha 128 and red 255, green 0, blue 0 gives setAlpha(128) and
   * a filter of rgb(255, 0, 0). On older versions, the saved image file named by setValue is
   * decoded into the holder instead.
   */
  private void applyBackground(RemoteViews rv, int id, BitmapHolder bgHolder, String setKey, String setValue, boolean isLoadSave)
  {
    if (RuntimeData.getInstance().sdkVersion > 7) {
      try {
        if (isLoadSave)
          bgHolder.backgroundColor = getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE).getInt("color_b", -1677721600);
      }
      catch (ClassCastException e) {
        Log.e(TAG, "value in preference is wrong, ", e);
      }
      rv.setInt(id, "setAlpha", Color.alpha(bgHolder.backgroundColor));
      rv.setInt(
        id, 
        "setColorFilter", 
        Color.rgb(Color.red(bgHolder.backgroundColor), 
        Color.green(bgHolder.backgroundColor), 
        Color.blue(bgHolder.backgroundColor)));

      // Written on every call on this path, even when isLoadSave was false, so the request flag is
      // consumed.
      WidgetSettingStore.putSetting(getContentResolver(), "groupwidget", setKey, "0");
    } else {
      // On this path the flag is reset only when the image file was found and read.
      if (loadBackgroundImage(bgHolder, setValue, isLoadSave))
        WidgetSettingStore.putSetting(getContentResolver(), "groupwidget", setKey, "0");
      // A holder without a bitmap leaves the layout's own background in place.
      if (bgHolder.bitmap != null)
        rv.setImageViewBitmap(id, bgHolder.bitmap);
    }
  }

  /**
   * Replaces the holder's bitmap with the decoded file when loadFlag is set and the file exists,
   * and returns true only in that case. The old bitmap is recycled only after the new one is
   * assigned, so the holder never points at a recycled bitmap.
   */
  private boolean loadBackgroundImage(BitmapHolder bgHolder, String fileName, boolean loadFlag) {
    FileInputStream fis = null;
    boolean bRet = false;
    try {
      if (loadFlag) {
        File file = new File(getFilesDir(), fileName);
        if (!file.isFile()) {
          Log.e(TAG, "No background file.");
        } else {
          Bitmap temp = bgHolder.bitmap;

          fis = openFileInput(fileName);
          bgHolder.bitmap = BitmapFactory.decodeStream(fis);

          bRet = true;

          if ((temp != null) && (!temp.isRecycled()))
            temp.recycle();
        }
      }
    }
    catch (Exception e) {
      Log.e(TAG, "error: ", e);
    } finally {
      if (fis != null)
        try {
          fis.close();
        } catch (Exception e) {
          Log.e(TAG, "error: ", e);
        }
    }
    return bRet;
  }

  /**
   * Startup variant used by onCreate. It decodes the file into the holder without recycling
   * anything and returns nothing; a missing file or any Throwable is only logged.
   */
  private void loadBackgroundFile(String fileName, BitmapHolder bgHolder)
  {
    FileInputStream fis = null;
    try {
      File file = new File(getFilesDir(), fileName);
      if (!file.isFile()) {
        Log.e(TAG, "<init failed>No background file: " + fileName);
      } else {
        fis = openFileInput(fileName);
        bgHolder.bitmap = BitmapFactory.decodeStream(fis);
      }
    }
    catch (Throwable th) {
      Log.e(TAG, "<init failed>error: ", th);
    } finally {
      if (fis != null)
        try {
          fis.close();
        } catch (Exception e) {
          Log.e(TAG, "<init failed>error: ", e);
        }
    }
  }

  /**
   * The big widget uses the main icon from accountInfo.iconNum and the other entries' icons from
   * their iconNum.
   * Any failure stops the remaining icons and is only logged.
   */
  private void refreshCityData(boolean refresh)
  {
    try {
      cityData.accountInfo.setIcon(loadWeatherIcon(
        cityData.accountInfo.iconNum, true, refresh));
      cityData.contactInfo.setIcon(loadWeatherIcon(
        cityData.contactInfo.iconNum, false, refresh));
      cityData.loginInfo.setIcon(loadWeatherIcon(
        cityData.loginInfo.iconNum, false, refresh));
      cityData.queryInfo.setIcon(loadWeatherIcon(
        cityData.queryInfo.iconNum, false, refresh));
      cityData.bindInfo.setIcon(loadWeatherIcon(
        cityData.bindInfo.iconNum, false, refresh));
      cityData.extraInfo.setIcon(loadWeatherIcon(
        cityData.extraInfo.iconNum, false, refresh));
    } catch (Exception e) {
      Log.e(TAG, "error:", e);
    }
  }

  /**
   * The small widget shows only the current-weather icon, so only that one is loaded.
   */
  private void refreshSmallCityData(boolean refresh) {
    try {
      smallCityData.accountInfo.setIcon(loadWeatherIcon(
        smallCityData.accountInfo.iconNum, true, refresh));
    } catch (Exception e) {
      Log.e(TAG, "error:", e);
    }
  }

  /**
   * Loads icons for the 4x1 widget's current entry and its forecast entries. A failure stops the
   * remaining loads and is only logged.
   */
  private void refresh4x1CityData(boolean refresh) {
    try {
      city4x1Data.accountInfo.setIcon(loadWeatherIcon(
        city4x1Data.accountInfo.iconNum, true, refresh));
      city4x1Data.contactInfo.setIcon(loadWeatherIcon(
        city4x1Data.contactInfo.iconNum, false, refresh));
      city4x1Data.loginInfo.setIcon(loadWeatherIcon(
        city4x1Data.loginInfo.iconNum, false, refresh));
      city4x1Data.queryInfo.setIcon(loadWeatherIcon(
        city4x1Data.queryInfo.iconNum, false, refresh));
      city4x1Data.bindInfo.setIcon(loadWeatherIcon(
        city4x1Data.bindInfo.iconNum, false, refresh));
    } catch (Exception e) {
      Log.e(TAG, "error:", e);
    }
  }

  /**
   * The service stops, so onDestroy releases the connection acquired in onCreate. Restarting is
   * limited to sdk versions above 2.
   */
  private void initServices()
  {
    DataConnectionUtils.resetConnection();
    stopSelf();
    if (RuntimeData.getInstance().sdkVersion > 2)
    {
      new AppRestarter();
      AppRestarter.restartApp(getApplicationContext());
    }
  }

  /**
   * Picks the 4x1 layout: the first one when RuntimeData reports isAndroid, otherwise one of two
   * others depending on whether sdkVersion is above 3. createBigViews and createSmallViews follow
   * the same rule.
   */
  private RemoteViews create4x1Views() {
    String packageName = getPackageName();
    RemoteViews view = new RemoteViews(packageName, 2130903080);
    if (!RuntimeData.getInstance().isAndroid) {
      if (RuntimeData.getInstance().sdkVersion > 3)
        view = new RemoteViews(packageName, 2130903082);
      else {
        view = new RemoteViews(packageName, 2130903081);
      }
    }
    return view;
  }

  private RemoteViews createBigViews() {
    String packageName = getPackageName();
    RemoteViews view = new RemoteViews(packageName, 2130903075);
    if (!RuntimeData.getInstance().isAndroid) {
      if (RuntimeData.getInstance().sdkVersion > 3)
        view = new RemoteViews(packageName, 2130903084);
      else {
        view = new RemoteViews(packageName, 2130903083);
      }
    }
    return view;
  }

  private RemoteViews createSmallViews() {
    String packageName = getPackageName();
    RemoteViews view = new RemoteViews(packageName, 2130903067);
    if (!RuntimeData.getInstance().isAndroid) {
      if (RuntimeData.getInstance().sdkVersion > 3)
        view = new RemoteViews(packageName, 2130903069);
      else {
        view = new RemoteViews(packageName, 2130903068);
      }
    }
    return view;
  }

  /**
   * updateAppWidget with a ComponentName replaces the views of every instance of that provider, so
   * all placed 4x1 widgets show the same content.
   */
  private void push4x1Widget(RemoteViews view) {
    Context context = getApplicationContext();
    AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
    widgetManager.updateAppWidget(new ComponentName(
      context, 
      FourOneWidget.class), 
      view);
  }

  /**
   * Same as push4x1Widget, for the WeatherForecastWidget provider.
   */
  private void pushBigWidget(RemoteViews view) {
    Context context = getApplicationContext();
    AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
    widgetManager.updateAppWidget(new ComponentName(
      context, 
      WeatherForecastWidget.class), 
      view);
  }

  /**
   * Same as push4x1Widget, for the SmallWeatherForecastWidget provider.
   */
  private void pushSmallWidget(RemoteViews view) {
    Context context = getApplicationContext();
    AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
    widgetManager.updateAppWidget(new ComponentName(
      context, 
      SmallWeatherForecastWidget.class), 
      view);
  }

  /**
   * Decodes the default icon resource and scales it by 0.75 for big or 0.35 for small, so a 100 by
   * 100 image becomes 75 by 75 or 35 by 35. On failure it returns null, which callers hand on to
   * setImageViewBitmap.
   */
  private Bitmap getDefaultIcon(boolean isBig) {
    Bitmap bitmap = null;
    Bitmap resizeBmp = null;
    try {
      bitmap = BitmapFactory.decodeResource(getResources(), 2130837581);

      int width = bitmap.getWidth();
      int height = bitmap.getHeight();
      
      Matrix matrix = new Matrix();
      
      if (isBig)
        matrix.postScale(0.75F, 0.75F);
      else {
        matrix.postScale(0.35F, 0.35F);
      }
      resizeBmp = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
    }
    catch (Throwable th)
    {
      Log.e(TAG, th.toString());
    } finally {
      // The source can be recycled because, with a scale other than 1, createBitmap returns a new
      // bitmap rather than the source itself.
      if (bitmap != null) {
        bitmap.recycle();
      }
    }
    return resizeBmp;
  }

  /**
   * Queues weather downloads for cities that are due. First a group-wide timestamp is checked;
   * when it is due, it is refreshed and WidgetUtils.onCellIdFailed(this, false) is called. Then
   * each city with a code loads its stored data. When its dateTime is due, or isNow is set, the
   * timestamp is set to now, written to the provider, and a city task is queued. An empty city
   * list calls onCellIdFailed(this, true) instead.
   */
  private void updateCityTimes(boolean refreshTime, boolean isNow)
  {
    ArrayList cityList = WeatherDataManager.getCityList(getContentResolver());
    if ((cityList != null) && (cityList.size() > 0)) {
      String lastUpdateTimeStr = WidgetSettingStore.getSetting(getContentResolver(), "groupwidget", "cur_update_time");
      // A failure while checking the stored time is dropped silently, and the city loop still
      // runs.
      try
      {
        if (CommonUtils.isUpdateDue(updateFrequency, lastUpdateTimeStr)) {
          WidgetSettingStore.putSetting(getContentResolver(), "groupwidget", "cur_update_time", 
            CommonUtils.currentTimeString());
          WidgetUtils.onCellIdFailed(this, false);
        }
      }
      catch (Exception e)
      {
      }

      int size = cityList.size();
      for (int i = 0; i < size; i++) {
        City city = (City)cityList.get(i);
        // Cities without a code are skipped. Each remaining city loads its stored data to read its
        // own timestamp from accountInfo.dateTime.
        if (city.code != null) {
          AccountConfig accountConfig = WeatherDataManager.loadCityWeather(getContentResolver(), city);

          if (accountConfig != null) {
            String uTimeStr = accountConfig.accountInfo.dateTime;
            try
            {
              if ((CommonUtils.isUpdateDue(updateFrequency, uTimeStr)) || (isNow))
              {
                // The new time is stamped before the download is queued, so a later call reads
                // this time rather than the old one.
                accountConfig.accountInfo.dateTime = CommonUtils.formatTime(System.currentTimeMillis());

                ContentResolver cr = getContentResolver();
                // The timestamp is written only when the provider is available and the data has a
                // non-empty password; otherwise the problem is logged, but the city task is still
                // queued.
                if ((cr == null) || (accountConfig == null) || (accountConfig.password == null) || 
                  (accountConfig.password.length() <= 0)) {
                  Log.e("ProviderHelper", "Invalid param. cr: " + cr + ", crData: " + accountConfig);
                } else {
                  String cKey = accountConfig.accountInfo.cityCode;
                  try {
                    Uri target = WeatherDataManager.getCurrentUri(cKey);
                    ContentValues values = new ContentValues(1);
                    values.put("current_date_time", accountConfig.accountInfo.dateTime);
                    cr.update(target, values, null, null);
                  } catch (Exception e) {
                    Log.e("ProviderHelper", "Exception", e);
                  }
                }
                WidgetUtils.addCityTask(this, city, 1);
              }
            } catch (Exception e) {
              Log.e(TAG, "Error:", e);
            }
          }
        }
      }
      cityList.clear();
    } else {
      Log.e(TAG, "City List is empty! Get default.......");
      WidgetUtils.onCellIdFailed(this, true);
    }
  }

  /**
   * True only for the exact string "1"; a missing setting counts as false.
   */
  private boolean isSettingEnabled(String type) {
    String value = WidgetSettingStore.getSetting(getContentResolver(), "groupwidget", type);
    if ("1".equals(value)) {
      return true;
    }
    return false;
  }

  /**
   * Throttles news downloads per instance: a task is queued when none was queued yet or the last
   * one is more than 1800000 ms (30 minutes) old. After a download at time t, a call at t plus 10
   * minutes queues nothing, and a call at t plus 31 minutes queues another.
   */
  private void requestNewsDownload() {
    long now = Calendar.getInstance().getTimeInMillis();
    if ((lastDownloadTime == 0L) || (now - lastDownloadTime > 1800000L))
    {
      WidgetUtils.addNewsTask(this);
      Log.e(TAG, "mNewsList empty, start download news.");
      lastDownloadTime = now;
    }
  }

  /**
   * Used only through start requests: binding returns null.
   */
  public IBinder onBind(Intent intent)
  {
    return null;
  }

  private void cancelScheduledUpdate() {
    this.handler.removeMessages(0);
  }

  /**
   * Replaces any pending what-0 message with one due after refreshTime milliseconds; with isUrgent
   * the new message's what becomes 1001.
   */
  private void scheduleUpdate(boolean isUrgent, long refreshTime) {
    this.handler.removeMessages(0);
    Message msg = this.handler.obtainMessage(0);
    if (isUrgent) {
      msg.what = 1001;
    }
    this.handler.sendMessageDelayed(msg, refreshTime);
  }

  /**
   * Immediate form of scheduleUpdate, used when the caller asks for an update now.
   */
  private void sendRefreshMessage(boolean isUrgent) {
    this.handler.removeMessages(0);
    Message msg = this.handler.obtainMessage(0);
    if (isUrgent) {
      msg.what = 1001;
    }
    this.handler.sendMessage(msg);
  }

  /**
   * Prepares the state that onStart and updateAllWidgets rely on: the data connection, the
   * background colors and images of the three holders, the rotation interval, the repaint flags
   * and the screen receiver. Class.forName loads WidgetUtils so its static initializer runs early.
   */
  public void onCreate() {
    super.onCreate();
    // Balanced by the release in onDestroy.
    DataConnectionManager.getInstance().acquire(getApplicationContext());

    int i = getBackgroundColor();
    this.bg4x1Holder.backgroundColor = i;
    this.bgSmallHolder.backgroundColor = i;
    this.bgBigHolder.backgroundColor = i;
    loadBackgroundFile("bg_i_41.png", this.bg4x1Holder);
    loadBackgroundFile("bg_i_s.png", this.bgSmallHolder);
    loadBackgroundFile("bg_i_b.png", this.bgBigHolder);

    if (AppProperties.getInstance(getApplicationContext()).getMarketIndex() == 5) {
      this.refreshInterval = 15000;
    }
    this.needRefreshBig = true;
    this.needRefreshSmall = true;
    this.needRefresh4x1 = true;
    try
    {
      Class.forName(WidgetUtils.class.getName());
    }
    catch (ClassNotFoundException e)
    {
      Log.e(TAG, e.toString());
    }
    this.screenReceiver = new ScreenOnReceiver(getApplicationContext());
    IntentFilter filter = new IntentFilter();
    filter.addAction("android.intent.action.SCREEN_OFF");
    filter.addAction("android.intent.action.SCREEN_ON");
    filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
    // The receiver hears screen on/off and connectivity changes; updateAllWidgets asks it for the
    // screen state.
    registerReceiver(this.screenReceiver, filter);
  }

  /**
   * Releases the connection and unregisters the receiver that onCreate set up.
   */
  public void onDestroy() {
    DataConnectionManager.getInstance().release();
    super.onDestroy();
    unregisterReceiver(this.screenReceiver);
  }

  public void onLowMemory()
  {
    super.onLowMemory();
    System.gc();
  }

  /**
   * Entry point for every start request. It decides what to do from the action or the extras,
   * reads install flags and settings, chooses and loads each installed widget's city, and redraws
   * the widgets. It then runs the refresh work for action 3, schedules news rotation and saves the
   * city indexes. Several early returns skip all remaining steps, including the index save at the
   * end.
   */
  public void onStart(Intent intent, int startId)
  {
    // A null intent does nothing.
    if (intent == null) {
      return;
    }

    boolean doForceUpdate = false;
    boolean updateNews = false;
    boolean isOptionGetIcon = true;
    boolean isUpdateWidget = true;
    boolean isNow = false;

    if ("oms.weather.widget.action.MANUAL_REFLESH_ACTION".equals(intent.getAction())) {
      // The connectivity check runs only when RuntimeData reports isAndroid or sdk 8 and later;
      // without a connected network the refresh is dropped.
      if ((RuntimeData.getInstance().isAndroid) || (RuntimeData.getInstance().sdkVersion >= 8))
      {
        ConnectivityManager cm = (ConnectivityManager)getSystemService("connectivity");
        NetworkInfo ni = cm.getActiveNetworkInfo();
        if ((ni == null) || (!ni.isConnected())) {
          Log.e(TAG, "# Network unavaliable #");
          return;
        }
      }
      // A manual refresh forces the update and is handled as action 3 below.
      doForceUpdate = true;
      isOptionGetIcon = true;
      isUpdateWidget = true;
      this.actionType = 3;
    } else {
      Bundle bundle = intent.getExtras();
      if (bundle != null) {
        this.actionType = bundle.getInt("action_type");
        // actionFrom defaults to 11, the big widget, when the extra is missing.
        this.actionFrom = bundle.getInt("acrtion_from", 11);
        Log.d(TAG, "the type is : " + this.actionType + 
          ", the from is : " + this.actionFrom);
        isOptionGetIcon = bundle.getBoolean("act_opt_get_icon", true);
        isUpdateWidget = bundle.getBoolean("up_widget", true);
        doForceUpdate = bundle.getBoolean("force_udpate", false);
        isNow = bundle.getBoolean("update_now", false);
        updateNews = bundle.getBoolean("reset_news", false);
      }

    }

    // Called on every start that passed the checks above, before any branch.
    WidgetUtils.scheduleServiceFetch(this);

    // Action 5 only restarts the news rotation and reads nothing else: at once with update_now,
    // otherwise after refreshInterval. reset_news makes the message urgent.
    if (this.actionType == 5) {
      if (isNow)
        sendRefreshMessage(updateNews);
      else
        scheduleUpdate(updateNews, this.refreshInterval);
    }
    else
    {
      String isInstall = WidgetSettingStore.getSetting(getContentResolver(), "groupwidget", "install_widget");
      // parseBoolean falls back to false for a missing setting.
      this.bigWidgetInstalled = CommonUtils.parseBoolean(isInstall, false);
      isInstall = WidgetSettingStore.getSetting(getContentResolver(), "groupwidget", "install_swidget");
      this.smallWidgetInstalled = CommonUtils.parseBoolean(isInstall, false);
      isInstall = WidgetSettingStore.getSetting(getContentResolver(), "groupwidget", "install_4x1wgt");
      this.widget4x1Installed = CommonUtils.parseBoolean(isInstall, false);

      String tempInfo = WidgetSettingStore.getSetting(getContentResolver(), "groupshare", "temp_unit");
      // tempUnit is 0 when the setting is missing or not a number.
      this.tempUnit = CommonUtils.parseIntOrDefault(tempInfo, 0);

      // The default update frequency is 30, or 480 when the market index is 5; the stored
      // update_frequency wins when it parses.
      int frequency = 30;
      if (AppProperties.getInstance(getApplicationContext()).getMarketIndex() == 5) {
        frequency = 480;
      }

      String uInfo = WidgetSettingStore.getSetting(getContentResolver(), "groupshare", "update_frequency");
      updateFrequency = CommonUtils.parseIntOrDefault(uInfo, frequency);

      // No widget installed: the service resets the connection, stops itself and may restart the
      // app, and nothing else runs.
      if ((!this.bigWidgetInstalled) && (!this.smallWidgetInstalled) && (!this.widget4x1Installed)) {
        initServices();
      }
      else
      {
        // Action 6 ends here, after the install flags, temperature unit and update frequency have
        // been refreshed.
        if (this.actionType == 6) {
          if ((!this.bigWidgetInstalled) && (!this.smallWidgetInstalled) && (!this.widget4x1Installed))
          {
            initServices();
          }
          return;
        }

        String cityIndex = WidgetSettingStore.getSetting(getContentResolver(), "groupshare", "current_index");
        this.currentIndex = CommonUtils.parseIntOrDefault(cityIndex, 0);
        cityIndex = WidgetSettingStore.getSetting(getContentResolver(), "groupshare", "swidget_index");
        this.smallIndex = CommonUtils.parseIntOrDefault(cityIndex, 0);
        cityIndex = WidgetSettingStore.getSetting(getContentResolver(), "groupshare", "wgt4x1_idx");
        this.index4x1 = CommonUtils.parseIntOrDefault(cityIndex, 0);
        // Action 1 advances the index of the widget named by actionFrom. The range check after the
        // city list is loaded wraps it, so with three cities index 2 becomes 3 and then 0.
        if (this.actionType == 1) {
          switch (this.actionFrom) {
          case 11:
            this.currentIndex += 1;
            break;
          case 12:
            this.smallIndex += 1;
            break;
          case 13:
            this.index4x1 += 1;
          }
        }

        // language is 1 when this string resource is "2". A change from the stored system_language
        // clears WeekdayNames, so the day names are rebuilt, and stores the new value.
        String localeStr = getString(2131231111);
        int preLang = CommonUtils.parseIntOrDefault(
          WidgetSettingStore.getSetting(getContentResolver(), "groupshare", "system_language"), 0);
        if ("2".equals(localeStr))
        {
          language = 1;

          if (1 != preLang) {
            Log.i(TAG, "System language change, is Chinese");
            WeekdayNames.clearInstance();
            WidgetSettingStore.putSetting(
              getContentResolver(), 
              "groupshare", 
              "system_language", 
              language + "");
          }
        }
        else {
          language = 0;

          if (preLang != 0) {
            Log.i(TAG, "System language change, is English");
            WeekdayNames.clearInstance();
            WidgetSettingStore.putSetting(
              getContentResolver(), 
              "groupshare", 
              "system_language", 
              language + "");
          }
        }

        ArrayList cityList = WeatherDataManager.getCityList(getContentResolver());

        // Indexes outside the list go back to 0, and each installed widget loads the stored
        // weather of its city. An empty list leaves the city fields as earlier starts set them.
        if ((cityList != null) && (cityList.size() > 0)) {
          this.cityCount = cityList.size();
          if ((this.currentIndex >= this.cityCount) || (this.currentIndex < 0)) {
            this.currentIndex = 0;
          }
          if ((this.smallIndex >= this.cityCount) || (this.smallIndex < 0)) {
            this.smallIndex = 0;
          }
          if ((this.index4x1 >= this.cityCount) || (this.index4x1 < 0)) {
            this.index4x1 = 0;
          }
          if (this.bigWidgetInstalled) {
            this.cityInfo = ((City)cityList.get(this.currentIndex));
            this.cityData = WeatherDataManager.loadCityWeather(
              getContentResolver(), 
              this.cityInfo);
          }
          if (this.smallWidgetInstalled) {
            this.smallCityInfo = ((City)cityList.get(this.smallIndex));
            this.smallCityData = WeatherDataManager.loadCityWeather(
              getContentResolver(), 
              this.smallCityInfo);
          }
          if (this.widget4x1Installed) {
            this.city4x1Info = ((City)cityList.get(this.index4x1));
            this.city4x1Data = WeatherDataManager.loadCityWeather(
              getContentResolver(), 
              this.city4x1Info);
          }
        }
        else {
          Log.e(TAG, "City List is empty!");
        }

        FeatureSettings settings = new FeatureSettings(getApplicationContext());
        boolean newsOn = (settings.isFeatureAvailable()) && (settings.isNewsEnabled());
        // With news off, a pending rotation message is cancelled, so the widgets stop switching
        // headlines.
        if ((!newsOn) && (this.handler.hasMessages(0))) {
          cancelScheduledUpdate();
        }
        if (isUpdateWidget) {
          if (this.bigWidgetInstalled)
          {
            // A missing city, or missing data, returns at once; in the null-data case the fallback
            // view is pushed first. Either way the small and 4x1 widgets, the news and refresh
            // work, the scheduling and the index save below are skipped for this start.
            if (this.cityInfo == null) {
              Log.e(TAG, "# Error: current code name is null #");
              return;
            }
            if (this.cityData != null) {
              Log.e("the citydata is ", this.cityData.extraInfo.iconNum);
            }
            RemoteViews remoteViews = createBigViews();
            if (this.cityData == null) {
              Log.e(TAG, "City Data is empty!, load the Default view");
              updateBigWidget(remoteViews, true, newsOn, doForceUpdate, true, true);

              return;
            }

            // Icons are loaded before the view is built because updateBigWidget reads them from
            // cityData; isOptionGetIcon also lets missing images be requested.
            refreshCityData(isOptionGetIcon);
            updateBigWidget(remoteViews, false, newsOn, doForceUpdate, 
              true, true);
            Log.d(TAG, "< Update big widget >");
          }
          if (this.smallWidgetInstalled)
          {
            if (this.smallCityInfo == null) {
              Log.e(TAG, "# Error: current small code name is null #");
              return;
            }
            RemoteViews remoteViews = createSmallViews();
            if (this.smallCityData == null) {
              Log.e(TAG, "Small City Data is empty!, load the Default view");
              updateSmallWidget(remoteViews, true, newsOn, doForceUpdate, 
                true, true);

              return;
            }

            refreshSmallCityData(isOptionGetIcon);
            updateSmallWidget(remoteViews, false, newsOn, doForceUpdate, 
              true, true);
          }
          if (this.widget4x1Installed)
          {
            if (this.city4x1Info == null) {
              Log.e(TAG, "# Error: current 4x1 code name is null #");
              return;
            }
            RemoteViews remoteViews = create4x1Views();
            if (this.city4x1Data == null) {
              Log.e(TAG, "4x1 City Data is empty!, load the Default view");
              update4x1Widget(remoteViews, true, newsOn, doForceUpdate, 
                true, true);

              return;
            }

            refresh4x1CityData(isOptionGetIcon);
            update4x1Widget(remoteViews, false, newsOn, doForceUpdate, 
              true, true);
          }
        }

        // Reloaded after the widgets are drawn, so the news check below and later rotations see
        // the provider's current list.
        this.newsList = WeatherDataManager.getNewsList(getContentResolver());

        // Action 3 comes from a manual refresh or from extras. It queues due city downloads (all
        // cities with stored data when forced), a refresh task when _NextFetchTime is due against
        // 1440, and a news task when the first news item's updateTime is due against
        // updateFrequency.
        if (this.actionType == 3) {
          updateCityTimes(true, doForceUpdate);
          String lastReportedTimeStr = ConfigProvider.getConfValue(getContentResolver(), 
            "functionentry", "_NextFetchTime");
          try {
            if (CommonUtils.isUpdateDue(1440, lastReportedTimeStr)) {
              WidgetUtils.addRefreshTask(this);
            }
          } catch (Exception e) {
            Log.e(TAG, "Exception", e);
          }
          if ((newsOn) && (this.newsList != null) && (!this.newsList.isEmpty())) {
            String lastUpdatedTime = ((NewsItem)this.newsList.get(0)).updateTime;
            try {
              if (CommonUtils.isUpdateDue(updateFrequency, lastUpdatedTime)) {
                Log.d(TAG, "updating news..");
                WidgetUtils.addNewsTask(this);
              }
            }
            catch (Exception e) {
              e.printStackTrace();
            }
          }
        }
        // While news is on, rotation restarts after every full start, replacing any pending
        // message.
        if (newsOn) {
          if (isNow)
            sendRefreshMessage(updateNews);
          else {
            scheduleUpdate(updateNews, this.refreshInterval);
          }
        }

        // Indexes are saved, including an advance from action 1 or a wrap to 0, so the next start
        // continues from here.
        WidgetSettingStore.putSetting(
          getContentResolver(), 
          "groupshare", 
          "current_index", 
          String.valueOf(this.currentIndex));
        WidgetSettingStore.putSetting(
          getContentResolver(), 
          "groupshare", 
          "swidget_index", 
          String.valueOf(this.smallIndex));
        WidgetSettingStore.putSetting(
          getContentResolver(), 
          "groupshare", 
          "wgt4x1_idx", 
          String.valueOf(this.index4x1));
        Log.d(TAG, "<< << onStart: End >> >>");
      }
    }
  }

  /**
   * Shows or hides the three forecast rows of the 4x1 widget, four views each; update4x1Widget
   * passes View.GONE (8) when news is on and View.VISIBLE (0) when it is off.
   */
  private static void setRowsVisibility(RemoteViews rv, int visibility)
  {
    rv.setViewVisibility(2131362053, visibility);
    rv.setViewVisibility(2131362054, visibility);
    rv.setViewVisibility(2131362056, visibility);
    rv.setViewVisibility(2131362055, visibility);

    rv.setViewVisibility(2131362057, visibility);
    rv.setViewVisibility(2131362058, visibility);
    rv.setViewVisibility(2131362060, visibility);
    rv.setViewVisibility(2131362059, visibility);

    rv.setViewVisibility(2131362061, visibility);
    rv.setViewVisibility(2131362062, visibility);
    rv.setViewVisibility(2131362064, visibility);
    rv.setViewVisibility(2131362063, visibility);
  }
}
