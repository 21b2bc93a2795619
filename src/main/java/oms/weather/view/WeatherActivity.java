/*
 * Runs the main weather screen, with one page per saved city showing current conditions and a
 * four-day forecast. The user moves between pages by swipe, D-pad or arrow buttons. onCreate binds
 * the views, then loadCities fills the cityCache from the content provider and posts a message to
 * handler7 for each city. The codes, items and flags lists of cityCache are indexed by page
 * number. setDataView fills a page, clearWeatherViews blanks it, and setLoadingState swaps the
 * spinner with the icons. Network work is queued through addTask and reports to newsListener. The
 * public static methods expose private state and behaviour to the handler, listeners and
 * runnables.
 */
package oms.weather.view;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import app.weather.AccountConfig;
import app.weather.SettingsLoader;
import app.weather.WeatherApp;
import app.weather.WeatherTextLoader;
import app.weather.NewsItem;
import app.weather.ReportData;
import app.weather.WeatherShare;
import app.weather.WeatherDataManager;
import app.weather.NewsTaskManager;
import app.weather.FirstLaunchChecker;
import app.weather.JsDataParam;
import app.weather.ConfigProvider;
import app.weather.AppProperties;
import app.weather.DataConnectionManager;
import app.weather.RuntimeData;
import app.weather.City;
import app.weather.WeekdayNames;
import app.weather.LocationInfo;
import app.weather.StringUtils;
import app.weather.CommonUtils;
import app.weather.DataConnectionUtils;
import app.weather.FeatureSettings;
import app.weather.Rotate3dAnimation;
import app.weather.DownloadFileTask;
import app.weather.GetCityDataTask;
import app.weather.GetNewsTitleTask;
import app.weather.WidgetSettingStore;
import app.weather.WidgetUtils;
import app.weather.WeatherActivityHandler;
import app.weather.WeatherDialogClickListener;
import app.weather.WeatherTaskListener;
import app.weather.NoOpDialogClickListener;
import app.weather.WebsiteOpenClickListener;
import app.weather.RefreshClickListener;
import app.weather.ToolbarClickListener;
import app.weather.FlipAnimationListener;
import app.weather.CellLocationRunnable;
import app.weather.StartUserPrefTaskRunnable;
import app.weather.RefreshCitiesRunnable;
import app.weather.UploadUserPrefRunnable;
import app.weather.ResultCallback;
import oms.weather.network.change.NetworkChange;
import oms.weather.view.webview.Discuss;
import oms.weather.widget.WeatherForecastWidget;

public class WeatherActivity extends BasicActivity implements
		android.view.GestureDetector.OnGestureListener {

	/**
	 * Static, so it is shared by every instance. When set, the next settings result (request 9)
	 * redraws the current page and then sets dataChanged.
	 */
	public static boolean refreshView = false;

	/**
	 * Static. When this or reloadRequested is set at the end of onActivityResult, an
	 * UploadUserPrefRunnable thread is started and both flags are cleared.
	 */
	public static boolean dataChanged = false;

	public static boolean reloadRequested = false;

	private TextView cityNameView;

	private TextView provinceView;

	private TextView todayTempView;

	private TextView dateView;

	private ImageView currentIconView;

	private TextView dayOneWeatherView;

	private TextView dayOneWindView;

	private TextView dayOneHighView;

	private TextView dayOneLowView;

	private ImageView dayOneIconView;

	private TextView dayTwoWeatherView;

	private TextView dayTwoWindView;

	private TextView dayTwoHighView;

	private TextView dayTwoLowView;

	private ImageView dayTwoIconView;

	private TextView dayThreeWeatherView;

	private TextView dayThreeWindView;

	private TextView dayThreeHighView;

	private TextView dayThreeLowView;

	private ImageView dayThreeIconView;

	private TextView dayFourWeatherView;

	private TextView dayFourWindView;

	private TextView dayFourHighView;

	private TextView dayFourLowView;

	private ImageView dayFourIconView;

	private TextView updateTimeView;

	private ImageView prevButton;

	private ImageView nextButton;

	private ImageView leftBackgroundView;

	private ImageView rightBackgroundView;

	private ViewGroup pageContainer;

	private ProgressBar loadingBar;

	private GestureDetector gestureDetector;

	/**
	 * Horizontal drag distance accumulated by onScroll. onFling compares it with ±30 and resets it
	 * to zero only when a page change is triggered.
	 */
	private float swipeOffset;

	private int screenWidth;

	private int screenHeight;

	private ContentResolver contentResolver;

	/**
	 * False between onPause and onResume. Read by other classes through isActivityResumed.
	 */
	private boolean resumed = true;

	/**
	 * Index into the cityCache lists. -1 means no city: loadCities can leave it at -1 when the
	 * database has no list, and a cancelled city edit sets -1 when the cache is empty. onPause
	 * resets an out-of-range value to 0 before saving it.
	 */
	private int currentPage = 0;

	/**
	 * Page-indexed cache. codes holds city codes, items holds AccountConfig reports, and flags
	 * holds a Boolean saying whether the report for that page has been loaded.
	 */
	private ReportData cityCache;

	/**
	 * Number of pages. It drives the page indicator width and the last-page checks in onFling and
	 * onKeyDown.
	 */
	private int cityCount = 0;

	private List newsList;

	/**
	 * City code of the page shown when the activity was last paused. A cancelled city edit uses it
	 * to return to the same city even if that city's index changed.
	 */
	private String lastCityCode = null;

	/**
	 * Receives the per-city messages from loadCities: what 100 means the report was loaded, 102
	 * means it was not, and 103 means the city scan is finished. arg1 carries the page index.
	 */
	public Handler handler7;

	/**
	 * Non-null only when onCreate registered it. onDestroy uses that to decide whether to
	 * unregister.
	 */
	private NetworkChange networkReceiver;

	/**
	 * Shared callback for every task this activity queues: city reports, icon and background
	 * downloads, news titles and the first-launch check.
	 */
	public ResultCallback newsListener;

	private View.OnClickListener leftClickListener;

	private View.OnClickListener rightClickListener;

	private View.OnClickListener titleClickListener;

	/**
	 * Handler, task listener and click listeners are created here so they exist before onCreate
	 * attaches them to the views.
	 */
	public WeatherActivity() {
		super();
		handler7 = new WeatherActivityHandler(this);
		networkReceiver = null;
		newsListener = new WeatherTaskListener(this);
		leftClickListener = new WebsiteOpenClickListener(this);
		rightClickListener = new RefreshClickListener(this);
		titleClickListener = new ToolbarClickListener(this);
	}

	/**
	 * Sets currentPage to 0 whatever the second argument is, and returns 0.
	 */
	public static int resetPageIndex(WeatherActivity weatheractivity, int i) {
		weatheractivity.currentPage = 0;
		return 0;
	}

	/**
	 * Builds a multi-line text from six labelled LocationInfo fields, each label a string
	 * resource. It ends with one more string resource after a blank line.
	 */
	public static String buildWeatherSummary(WeatherActivity weatheractivity,
			LocationInfo locationinfo) {
		StringBuilder stringbuilder = new StringBuilder();
		return stringbuilder.append('\n')
				.append(weatheractivity.getString(0x7f0800c9))
				.append(locationinfo.specified).append('\n')
				.append(weatheractivity.getString(0x7f0800ca))
				.append(locationinfo.result).append('\n')
				.append(weatheractivity.getString(0x7f0800cb))
				.append(locationinfo.title).append('\n')
				.append(weatheractivity.getString(0x7f0800cc))
				.append(locationinfo.content).append('\n')
				.append(weatheractivity.getString(0x7f0800cd))
				.append(locationinfo.location).append('\n')
				.append(weatheractivity.getString(0x7f0800ce))
				.append(locationinfo.formattedAddress).append("\n\n")
				.append(weatheractivity.getString(0x7f0800c7)).toString();
	}

	public static List setNewsList(WeatherActivity weatheractivity, List list) {
		weatheractivity.newsList = list;
		return list;
	}

	/**
	 * Counterpart of the DataConnectionManager.acquire call in onCreate. onDestroy calls it only
	 * when at least one city code is stored.
	 */
	private static void shutdownServices() {
		DataConnectionUtils.resetConnection();
		DataConnectionManager.getInstance().release();
	}

	/**
	 * Hides the strip and indicator views, then rotates the whole page container from 0 degrees to
	 * degreesTo about the screen centre. FlipAnimationListener receives the type: 1 next page, 2
	 * previous page, 3 a -45 degree turn at the last page, 4 a 45 degree turn at the first page.
	 * setFillAfter keeps the end pose until the listener acts.
	 */
	private void animatePageSwitch(int type, float degreesFrom, float degreesTo) {
		float cx = screenWidth / 2.0F;
		float cy = screenHeight / 2.0F;
		setDecorVisibility(false);
		Rotate3dAnimation animation = new Rotate3dAnimation(0.0F,
				degreesTo, cx, cy, 180F, true);
		animation.setDuration(500L);
		// Screens exactly 360 pixels wide get 800 ms instead of 500 ms.
		if (screenWidth == 360)
			animation.setDuration(800L);
		animation.setInterpolator(new AccelerateInterpolator());
		animation.setFillAfter(true);
		animation.setAnimationListener(new FlipAnimationListener(this, type));
		pageContainer.startAnimation(animation);
	}

	/**
	 * Collects names of icons that could not be shown so they can be downloaded once each.
	 * Duplicates and the name "unknown" are skipped.
	 */
	private static void addIconName(List iconList, String iconName) {
		if (!iconList.contains(iconName) && !iconName.equals("unknown"))
			iconList.add(iconName);
	}

	/**
	 * Maps the weather code to an icon name for the current time of day, then decodes that file
	 * from the provider. If the stream or the decode fails, a fixed drawable resource is shown and
	 * the name is added to iconFileList.
	 */
	private void setWeatherIcon(ImageView imageview, String cityCode,
			List iconFileList) {
		String name = CommonUtils.queryWeatherByIdForCurrentTime(getContentResolver(),
				cityCode);
		InputStream stream = WeatherDataManager.openIconStream(getContentResolver(),
				name);
		if (stream != null) {
			Drawable drawable = Drawable.createFromStream(stream, null);
			if (drawable != null) {
				imageview.setImageDrawable(drawable);
			} else {
				imageview.setImageResource(0x7f02004d);
				addIconName(iconFileList, name);
			}
		} else {
			imageview.setImageResource(0x7f02004d);
			addIconName(iconFileList, name);
		}
		// closeStream ignores null, so this runs on both paths.
		closeStream(stream);
	}

	private static void closeStream(InputStream inputstream) {
		if (inputstream != null)
			try {
				inputstream.close();
			} catch (IOException ioexception) {
				Log.e("WeatherActivity",
						"IOException in setWeatherIcons!", ioexception);
			}
	}

	/**
	 * Request code 0 is used for a newly added city and 1 for a manual refresh. The result is
	 * delivered to newsListener. A failure while building the task is only logged, so no report is
	 * requested.
	 */
	private void fetchCityReport(String cityCode, String cityName, int requestCode) {
		try {
			GetCityDataTask task;
			task = new GetCityDataTask(this, newsListener, cityCode, cityName,
					requestCode);
			addTask(task, 2);
			return;
		} catch (Exception exception) {
			Log.d("WeatherActivity", "Exception", exception);
		}
	}
	
	/**
	 * Writes the city code, plus the same index under three separate share keys, so each reader of
	 * those keys sees the same city.
	 */
	private void saveCityIndex(String cityCode, int index) {
		WidgetSettingStore.putSetting(getContentResolver(),
				"groupwidget", "last_city_code", cityCode);
		WidgetSettingStore.putSetting(getContentResolver(),
				"groupshare", "current_index", String.valueOf(index));
		WidgetSettingStore.putSetting(getContentResolver(),
				"groupshare", "swidget_index", String.valueOf(index));
		WidgetSettingStore.putSetting(getContentResolver(),
				"groupshare", "wgt4x1_idx", String.valueOf(index));
	}
	
	/**
	 * Stores a report for the city coded by cityentry.password and records which index it should
	 * take. The index comes from the list read before any change. If the city is already stored,
	 * its report is updated and its current index is kept. If a last city exists, that city is
	 * deleted, the new one is inserted, and the index is size - 1. Otherwise the new city is
	 * inserted with index size. With an empty or missing list, it is inserted at index 0. The
	 * result reflects only the database write.
	 */
	private boolean saveCity(AccountConfig cityentry) {
		String cityCode = cityentry.password;
		ArrayList cityList = WeatherDataManager.getCityCodes(getContentResolver());
		boolean success = false;
		if (cityList != null && cityList.size() > 0)
			if (cityList.contains(cityCode)) {
				saveCityIndex(cityCode, cityList.indexOf(cityCode));
				try {
					WeatherDataManager.updateWeatherData(getContentResolver(), cityentry);
					success = true;
				} catch (Exception exception) {
					Log.e("WeatherActivity", "Error!", exception);
					success = false;
				}
				Log.d("WeatherActivity", "+ user's city is in list +");
			} else {
				String oldCityCode = WidgetSettingStore.getSetting(
						getContentResolver(), "groupwidget", "last_city_code");
				Log.d("WeatherActivity", (new StringBuilder("- old city -"))
						.append(oldCityCode).toString());
				if (oldCityCode != null && oldCityCode.length() > 0) {
					try {
						WeatherDataManager.deleteCityWeather(getContentResolver(),
								oldCityCode);
						WeatherDataManager.insertWeatherData(getContentResolver(), cityentry);
						success = true;
					} catch (Exception exception1) {
						Log.e("WeatherActivity", "Error!", exception1);
						success = false;
					}
					// Example: with three stored cities and an old one replaced, the list read
					// earlier has size 3, so index 2 is saved.
					saveCityIndex(cityCode, cityList.size() - 1);
					Log.d("WeatherActivity",
							"+ delete old city and add new city +");
				} else {
					try {
						WeatherDataManager.insertWeatherData(getContentResolver(), cityentry);
						success = true;
					} catch (Exception exception2) {
						Log.e("WeatherActivity", "Error!", exception2);
						success = false;
					}
					saveCityIndex(cityCode, cityList.size());
					Log.d("WeatherActivity", "+ no old city +");
				}
			}
		else {
			try {
				WeatherDataManager.insertWeatherData(getContentResolver(), cityentry);
				success = true;
			} catch (Exception exception3) {
				Log.e("WeatherActivity", "Error!", exception3);
				success = false;
			}
			saveCityIndex(cityCode, 0);
			Log.d("WeatherActivity", "+ no city +");
		}
		return success;
	}

	/**
	 * true shows the spinner and hides the five weather icons, and false does the reverse. It
	 * returns true only when the spinner's visibility actually changed. Asking for the state
	 * already shown does nothing and returns false.
	 */
	private boolean setLoadingState(boolean flag) {
		if (flag) {
			if (loadingBar.getVisibility() == View.GONE) {
				loadingBar.setVisibility(View.VISIBLE);
				currentIconView.setVisibility(View.INVISIBLE);
				dayOneIconView.setVisibility(View.INVISIBLE);
				dayTwoIconView.setVisibility(View.INVISIBLE);
				dayThreeIconView.setVisibility(View.INVISIBLE);
				dayFourIconView.setVisibility(View.INVISIBLE);
				return true;
			}
		} else if (loadingBar.getVisibility() == View.VISIBLE) {
			loadingBar.setVisibility(View.GONE);
			currentIconView.setVisibility(View.VISIBLE);
			dayOneIconView.setVisibility(View.VISIBLE);
			dayTwoIconView.setVisibility(View.VISIBLE);
			dayThreeIconView.setVisibility(View.VISIBLE);
			dayFourIconView.setVisibility(View.VISIBLE);
			return true;
		}
		return false;
	}

	/**
	 * Switches the two strip views only between VISIBLE and INVISIBLE. A view in any other state
	 * is left as it is.
	 */
	private void setDecorVisibility(boolean flag) {
		if (flag) {
			if (leftBackgroundView.getVisibility() == View.INVISIBLE)
				leftBackgroundView.setVisibility(View.VISIBLE);
			if (rightBackgroundView.getVisibility() == View.INVISIBLE)
				rightBackgroundView.setVisibility(View.VISIBLE);
		} else {
			if (leftBackgroundView.getVisibility() == View.VISIBLE)
				leftBackgroundView.setVisibility(View.INVISIBLE);
			if (rightBackgroundView.getVisibility() == View.VISIBLE)
				rightBackgroundView.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Returns false when the current page's icon name is one of the listed wet, snowy, cold or
	 * severe kinds, and true otherwise. Any exception, such as an empty cache or a bad page index,
	 * is logged and counts as fine weather.
	 */
	private boolean isFineWeather() {
		boolean flag = true;
		try {
			String weatherCode = ((AccountConfig) cityCache.items.get(currentPage)).accountInfo.iconNum;
			String iconName = CommonUtils.queryWeatherByIdForCurrentTime(
					getContentResolver(), weatherCode);
			if (iconName.equals("snow") || iconName.equals("heavy_snow")
					|| iconName.equals("chance_of_rain")
					|| iconName.equals("chance_of_rain_night")
					|| iconName.equals("rain_and_snow")
					|| iconName.equals("heavyrain")
					|| iconName.equals("lightrain")
					|| iconName.equals("thunderstorm")
					|| iconName.equals("chance_of_thunderstorm")
					|| iconName.equals("chance_of_thunderstorm_night")
					|| iconName.equals("cold") || iconName.equals("heavy_cold")
					|| iconName.equals("freezing_rain")
					|| iconName.equals("hail") || iconName.equals("tornado"))
				flag = false;
		} catch (Exception exception) {
			Log.e("WeatherActivity", "", exception);
		}
		return flag;
	}

	/**
	 * Picks a background name from the hour and isFineWeather. From 5 to 19 o'clock it is morning
	 * (5–7), day (8–16) or cockshut (17–19) when fine, and day_rain when not; other hours give
	 * night_fine or night_rain. For example, 18 o'clock with sun gives cockshut_fine. A stored
	 * image is applied directly. When none exists and flag is set, a download is queued instead.
	 */
	public final void updateBackground(boolean flag) {
		String backgroundName = "";
		int hour = CommonUtils.getCurrentHour();
		if (hour >= 5 && hour < 20) {
			if (isFineWeather())
				if (hour >= 5 && hour < 8)
					backgroundName = "morning_fine";
				else if (hour >= 8 && hour < 17)
					backgroundName = "day_fine";
				else
					backgroundName = "cockshut_fine";
			else
				backgroundName = "day_rain";
		} else if (isFineWeather())
			backgroundName = "night_fine";
		else
			backgroundName = "night_rain";
		InputStream stream = WeatherDataManager.openIconStream(contentResolver,
				backgroundName);
		if (stream != null) {
			pageContainer.setBackgroundDrawable(Drawable.createFromStream(stream,
					null));
			try {
				stream.close();
			} catch (IOException ioexception) {
				Log.e("WeatherActivity",
						"IOException in setWeatherBg!");
			}
		} else if (flag) {
			String imagePath = "";
			// Only screens under 640 pixels on both sides use the "n" folder. For example, 480x800
			// has a height of 800, so it uses "w".
			if (screenHeight < 640 && screenWidth < 640)
				imagePath = (new StringBuilder("/resource/weather/city-image/n/"))
						.append(backgroundName).append(".jpg").toString();
			else
				imagePath = (new StringBuilder("/resource/weather/city-image/w/"))
						.append(backgroundName).append(".jpg").toString();
			addTask(new DownloadFileTask(this, newsListener, backgroundName,
					imagePath), 3);
			Log.d("WeatherActivity", (new StringBuilder("download background: "))
					.append(backgroundName).toString());
		}
	}

	/**
	 * Fills the large current-conditions icon and the four forecast icons, collecting names of
	 * icons that are missing or undecodable. When flag is true, each collected name is queued for
	 * download from the weather-image path. Any exception ends the method, so icons after the
	 * failing one keep their old image.
	 */
	private void setWeatherIcons(AccountConfig cityentry, boolean flag) {
		try {
			ArrayList iconFileList = new ArrayList();
			String iconName = CommonUtils.queryWeatherByIdForCurrentTime(
					getContentResolver(), cityentry.accountInfo.iconNum);
			InputStream stream = WeatherDataManager.openIconStream(contentResolver,
					iconName);
			// Screens under 800 pixels on both sides show the file as a Drawable at its own size.
			// Larger screens decode a Bitmap and enlarge it.
			if (screenHeight < 800 && screenWidth < 800) {
				if (stream != null) {
					Drawable drawable = Drawable.createFromStream(stream, null);
					closeStream(stream);
					if (drawable != null) {
						currentIconView.setImageDrawable(drawable);
					} else {
						Log.e("WeatherActivity",
								(new StringBuilder("Error: create picture failed !! name: ")).append(iconName).toString());
						currentIconView.setImageResource(0x7f02004d);
						addIconName(iconFileList, iconName);
					}
				} else {
					currentIconView.setImageResource(0x7f02004d);
					addIconName(iconFileList, iconName);
				}
			} else {
				Bitmap bitmap;
				if (stream != null) {
					bitmap = BitmapFactory.decodeStream(stream);
					closeStream(stream);
					if (bitmap == null) {
						Log.e("WeatherActivity",
								(new StringBuilder(
										"Error: create picture by file failed !! name: ")).append(iconName).toString());
						addIconName(iconFileList, iconName);
					}
				} else {
					bitmap = BitmapFactory.decodeResource(getResources(),
							0x7f02004d);
					addIconName(iconFileList, iconName);
				}
				if (bitmap != null) {
					int pixelW = bitmap.getWidth();
					int pixelH = bitmap.getHeight();
					Matrix matrix = new Matrix();
					// Scale is 1.45 when RuntimeData reports isAndroid and 1.4 otherwise. For
					// example, a 64-pixel icon becomes about 93 pixels under 1.45.
					if (RuntimeData.getInstance().isAndroid)
						matrix.postScale(1.45F, 1.45F);
					else
						matrix.postScale(1.4F, 1.4F);
					bitmap = Bitmap.createBitmap(bitmap, 0, 0, pixelW, pixelH, matrix, true);
					currentIconView.setImageBitmap(bitmap);
				} else {
					currentIconView.setImageResource(0x7f02004d);
				}
			}
			setWeatherIcon(dayOneIconView, cityentry.loginInfo.iconNum,iconFileList);
			setWeatherIcon(dayTwoIconView, cityentry.queryInfo.iconNum,iconFileList);
			setWeatherIcon(dayThreeIconView, cityentry.bindInfo.iconNum,iconFileList);
			setWeatherIcon(dayFourIconView, cityentry.extraInfo.iconNum,iconFileList);
			// setDataView passes true here. applyIconsFor passes false, so a redraw after a
			// download does not queue downloads again.
			if (flag) {
				for (Iterator iterator = iconFileList.iterator(); iterator.hasNext();) {
					String iconFile = (String) iterator.next();
					addTask(new DownloadFileTask(this, newsListener, iconFile,
							(new StringBuilder(
									"/resource/weather/weather-image/"))
									.append(iconFile).append(".png")
									.toString()),
							2);
					Log.d("WeatherActivity", (new StringBuilder("download icon: ")).append(iconFile).toString());
				}
			}
			return;
		} catch (Exception exception) {
			Log.e("WeatherActivity",
					"Exception in setWeatherIcons!", exception);
		}
	}
	
	/**
	 * Blanks the page while its report is not loaded, but keeps the city name from the cache when
	 * the page index is valid. Language 1 uses logonName and other languages use deviceId. Icons
	 * are reset and hidden, and the strip and indicator are redrawn. createPageIndicator needs
	 * cityCount of at least 1 here.
	 */
	private void clearWeatherViews() {
		if (cityCache.codes != null && currentPage >= 0
				&& cityCache.codes.size() > currentPage) {
			if (WeatherApp.language == 1)
				cityNameView.setText(((AccountConfig) cityCache.items
						.get(currentPage)).logonName);
			else
				cityNameView.setText(((AccountConfig) cityCache.items
						.get(currentPage)).deviceId);
		}
		provinceView.setText(null);
		todayTempView.setText(null);
		dateView.setText(null);
		// Mirrors the scaling in setWeatherIcons. The enlarged bitmap is used only for large
		// screens that are not isAndroid.
		if (RuntimeData.getInstance().isAndroid || screenHeight < 800
				&& screenWidth < 800) {
			currentIconView.setImageResource(0x7f02004d);
		} else {
			Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
					0x7f02004d);
			int pixelW = bitmap.getWidth();
			int pixelH = bitmap.getHeight();
			Matrix matrix = new Matrix();
			matrix.postScale(1.4F, 1.4F);
			Bitmap bitmap_1 = Bitmap.createBitmap(bitmap, 0, 0, pixelW, pixelH, matrix, true);
			currentIconView.setImageBitmap(bitmap_1);
		}
		currentIconView.setVisibility(View.INVISIBLE);
		dayOneWeatherView.setText(null);
		dayOneWindView.setText(null);
		dayOneHighView.setText(null);
		dayOneLowView.setText(null);
		dayOneIconView.setImageResource(0x7f02004d);
		dayOneIconView.setVisibility(View.INVISIBLE);
		dayTwoWeatherView.setText(null);
		dayTwoWindView.setText(null);
		dayTwoHighView.setText(null);
		dayTwoLowView.setText(null);
		dayTwoIconView.setImageResource(0x7f02004d);
		dayTwoIconView.setVisibility(View.INVISIBLE);
		dayThreeWeatherView.setText(null);
		dayThreeWindView.setText(null);
		dayThreeHighView.setText(null);
		dayThreeLowView.setText(null);
		dayThreeIconView.setImageResource(0x7f02004d);
		dayThreeIconView.setVisibility(View.INVISIBLE);
		dayFourWeatherView.setText(null);
		dayFourWindView.setText(null);
		dayFourHighView.setText(null);
		dayFourLowView.setText(null);
		dayFourIconView.setImageResource(0x7f02004d);
		dayFourIconView.setVisibility(View.INVISIBLE);
		leftBackgroundView.setImageBitmap(createStripBitmap());
		rightBackgroundView.setImageBitmap(createPageIndicator());
		updateTimeView.setText(null);
	}

	/**
	 * Builds a full-width bar whose height scales with the screen, 18 units per 480 of height. For
	 * example, an 800-pixel-high screen gives a 30-pixel bar.
	 */
	private Bitmap createStripBitmap() {
		int h = (screenHeight * 18) / 480;
		Bitmap bitmap = Bitmap.createBitmap(screenWidth, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint();
		int color = paint.getColor();
		paint.setColor(getResources().getColor(0x7f060000));// strip background
		canvas.drawRect(0.0F, 0.0F, screenWidth, h, paint);
		paint.setColor(color);
		return bitmap;
	}

	/**
	 * Draws one dot per city, with the current page in a different colour. With h = 30, r = 10 and
	 * three cities, the width is 3*10 + 2*10 = 50, and the dots are centred at x 5, 25 and 45, y
	 * 15, radius 5. Bitmap.createBitmap rejects a width of zero or less, so cityCount must be at
	 * least 1.
	 */
	private Bitmap createPageIndicator() {
		int h = (screenHeight * 18) / 480;
		int r = h / 3;
		Bitmap bitmap = Bitmap.createBitmap(cityCount * r + (cityCount - 1)
				* (r / 1), h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Paint localPaint = new Paint();
		int color = localPaint.getColor();
		for (int i = 0; i < cityCount; i++) {
			if (i != currentPage)
				localPaint.setColor(getResources().getColor(0x7f060001));// indicator background
			else
				localPaint.setColor(getResources().getColor(0x7f060002));// indicator foreground
			canvas.drawCircle((r + r) * i + r / 2, r * 3 / 2, r / 2,
					localPaint);
		}
		localPaint.setColor(color);
		return bitmap;
	}

	/**
	 * Fills every text view of a page from one cached report. accountInfo is today, and loginInfo,
	 * queryInfo, bindInfo and extraInfo are the four forecast days in order. It then redraws the
	 * strip and indicator and shows the icons and background, and both of those may queue
	 * downloads.
	 */
	private void setDataView(AccountConfig cityentry) {
		WeekdayNames localWeekDayNames = WeekdayNames.getInstance(getApplicationContext());
		if (WeatherApp.language == 1) {
			cityNameView.setText(cityentry.accountInfo.city);
			Log.d("WeatherActivity",
					(new StringBuilder("[setDataView] cityCode: ")).append(
							cityentry.password).toString());
		} else {
			cityNameView.setText(cityentry.accountInfo.engName);
			Log.d("WeatherActivity",
					(new StringBuilder("[setDataView] cityCode: ")).append(
							cityentry.password).toString());
		}
		dateView.setText((new StringBuilder(getString(0x7f08001d))).append(
				cityentry.accountInfo.humidity).toString());
		// tempUnit 0 shows the stored Celsius values. Any other value converts each value with
		// CommonUtils.toFahrenheit, and today's value gets a different unit string.
		if (WeatherApp.tempUnit == 0) {
			todayTempView.setText(cityentry.accountInfo.tempC
					+ getString(0x7f080013));
			dayOneHighView.setText(cityentry.loginInfo.high
					+ getString(0x7f080012));
			dayOneLowView.setText(cityentry.loginInfo.low
					+ getString(0x7f080012));
			dayTwoHighView.setText(cityentry.queryInfo.high
					+ getString(0x7f080012));
			dayTwoLowView.setText(cityentry.queryInfo.low
					+ getString(0x7f080012));
			dayThreeHighView.setText(cityentry.bindInfo.high
					+ getString(0x7f080012));
			dayThreeLowView.setText(cityentry.bindInfo.low
					+ getString(0x7f080012));
			dayFourHighView.setText(cityentry.extraInfo.high
					+ getString(0x7f080012));
			dayFourLowView.setText(cityentry.extraInfo.low
					+ getString(0x7f080012));
		} else {
			String f = String.valueOf(CommonUtils.toFahrenheit(cityentry.accountInfo.tempC));
			todayTempView.setText(f + getString(0x7f080014));
			String dayOneHighTemp = String.valueOf(CommonUtils.toFahrenheit(cityentry.loginInfo.high));
			dayOneHighView.setText(dayOneHighTemp + getString(0x7f080012));
			String dayOneLowTemp = String.valueOf(CommonUtils.toFahrenheit(cityentry.loginInfo.low));
			dayOneLowView.setText(dayOneLowTemp + getString(0x7f080012));
			String dayTwoHighTemp = String.valueOf(CommonUtils.toFahrenheit(cityentry.queryInfo.high));
			dayTwoHighView.setText(dayTwoHighTemp + getString(0x7f080012));
			String dayTwoLowTemp = String.valueOf(CommonUtils.toFahrenheit(cityentry.queryInfo.low));
			dayTwoLowView.setText(dayTwoLowTemp + getString(0x7f080012));
			String dayThreeHighTemp = String.valueOf(CommonUtils.toFahrenheit(cityentry.bindInfo.high));
			dayThreeHighView.setText(dayThreeHighTemp + getString(0x7f080012));
			String dayThreeLowTemp = String.valueOf(CommonUtils.toFahrenheit(cityentry.bindInfo.low));
			dayThreeLowView.setText(dayThreeLowTemp + getString(0x7f080012));
			String dayFourHighTemp = String.valueOf(CommonUtils.toFahrenheit(cityentry.extraInfo.high));
			dayFourHighView.setText(dayFourHighTemp + getString(0x7f080012));
			String dayFourLowTemp = String.valueOf(CommonUtils.toFahrenheit(cityentry.extraInfo.low));
			dayFourLowView.setText(dayFourLowTemp + getString(0x7f080012));
		}
		// Only codes 0 to 47 are looked up in WeatherTextLoader. A null, empty or out-of-range
		// code shows a fixed fallback string.
		if (cityentry.accountInfo.iconNum == null
				|| cityentry.accountInfo.iconNum.length() <= 0
				|| Integer.valueOf(cityentry.accountInfo.iconNum).intValue() < 0
				|| Integer.valueOf(cityentry.accountInfo.iconNum).intValue() > 47)
			provinceView.setText(getString(0x7f08001c));
		else
			provinceView.setText((CharSequence) WeatherTextLoader.queryValue(cityentry.accountInfo.iconNum, this, WeatherApp.language == 1));
		// Language 1 shows the stored weekday text plus a condition description under each day,
		// with narrow columns (50 at width 360, 70 at 480 and above, otherwise 40). Other
		// languages hide those description views and the province view, use full weekday names
		// from WeekdayNames, and use wider columns (146, 200, 120).
		if (WeatherApp.language == 1) {
			Log.d("WeatherActivity", "System language is chinese");
			if (screenWidth == 360) {
				dayOneWeatherView.setWidth(50);
				dayTwoWeatherView.setWidth(50);
				dayThreeWeatherView.setWidth(50);
				dayFourWeatherView.setWidth(50);
			} else if (screenWidth >= 480) {
				dayOneWeatherView.setWidth(70);
				dayTwoWeatherView.setWidth(70);
				dayThreeWeatherView.setWidth(70);
				dayFourWeatherView.setWidth(70);
			} else {
				dayOneWeatherView.setWidth(40);
				dayTwoWeatherView.setWidth(40);
				dayThreeWeatherView.setWidth(40);
				dayFourWeatherView.setWidth(40);
			}
			provinceView.setVisibility(View.VISIBLE);
			dayOneWeatherView.setText(cityentry.loginInfo.dayOfWeek);
			if (cityentry.loginInfo.iconNum == null
					|| cityentry.loginInfo.iconNum.length() <= 0
					|| Integer.valueOf(cityentry.loginInfo.iconNum).intValue() < 0
					|| Integer.valueOf(cityentry.loginInfo.iconNum).intValue() > 47)
				dayOneWindView.setText(getString(0x7f08001c));
			else
				dayOneWindView.setText((CharSequence) WeatherTextLoader.queryValue(cityentry.loginInfo.iconNum, this, WeatherApp.language == 1));
			dayOneWindView.setVisibility(View.VISIBLE);
			dayTwoWeatherView.setText(cityentry.queryInfo.dayOfWeek);
			if (cityentry.queryInfo.iconNum == null
					|| cityentry.queryInfo.iconNum.length() <= 0
					|| Integer.valueOf(cityentry.queryInfo.iconNum).intValue() < 0
					|| Integer.valueOf(cityentry.queryInfo.iconNum).intValue() > 47)
				dayTwoWindView.setText(getString(0x7f08001c));
			else
				dayTwoWindView.setText((CharSequence) WeatherTextLoader.queryValue(cityentry.queryInfo.iconNum, this, WeatherApp.language == 1));
			dayTwoWindView.setVisibility(View.VISIBLE);
			dayThreeWeatherView.setText(cityentry.bindInfo.dayOfWeek);
			if (cityentry.bindInfo.iconNum == null
					|| cityentry.bindInfo.iconNum.length() <= 0
					|| Integer.valueOf(cityentry.bindInfo.iconNum).intValue() < 0
					|| Integer.valueOf(cityentry.bindInfo.iconNum).intValue() > 47)
				dayThreeWindView.setText(getString(0x7f08001c));
			else
				dayThreeWindView.setText((CharSequence) WeatherTextLoader.queryValue(cityentry.bindInfo.iconNum, this, WeatherApp.language == 1));
			dayThreeWindView.setVisibility(View.VISIBLE);
			dayFourWeatherView.setText(cityentry.extraInfo.dayOfWeek);
			if (cityentry.extraInfo.iconNum == null
					|| cityentry.extraInfo.iconNum.length() <= 0
					|| Integer.valueOf(cityentry.extraInfo.iconNum).intValue() < 0
					|| Integer.valueOf(cityentry.extraInfo.iconNum).intValue() > 47)
				dayFourWindView.setText(getString(0x7f08001c));
			else
				dayFourWindView.setText((CharSequence) WeatherTextLoader.queryValue(cityentry.extraInfo.iconNum, this, WeatherApp.language == 1));
			dayFourWindView.setVisibility(View.VISIBLE);
		} else {
			Log.d("WeatherActivity", "System language is english");
			if (screenWidth == 360) {
				dayOneWeatherView.setWidth(146);
				dayTwoWeatherView.setWidth(146);
				dayThreeWeatherView.setWidth(146);
				dayFourWeatherView.setWidth(146);
			} else if (screenWidth >= 480) {
				dayOneWeatherView.setWidth(200);
				dayTwoWeatherView.setWidth(200);
				dayThreeWeatherView.setWidth(200);
				dayFourWeatherView.setWidth(200);
			} else {
				dayOneWeatherView.setWidth(120);
				dayTwoWeatherView.setWidth(120);
				dayThreeWeatherView.setWidth(120);
				dayFourWeatherView.setWidth(120);
			}
			provinceView.setVisibility(View.GONE);
			dayOneWeatherView.setText((CharSequence) (localWeekDayNames.fullDayNames.get(cityentry.loginInfo.dayOfWeek)));
			dayOneWindView.setVisibility(View.GONE);
			dayTwoWeatherView.setText((CharSequence) (localWeekDayNames.fullDayNames.get(cityentry.queryInfo.dayOfWeek)));
			dayTwoWindView.setVisibility(View.GONE);
			dayThreeWeatherView.setText((CharSequence) (localWeekDayNames.fullDayNames.get(cityentry.bindInfo.dayOfWeek)));
			dayThreeWindView.setVisibility(View.GONE);
			dayFourWeatherView.setText((CharSequence) (localWeekDayNames.fullDayNames.get(cityentry.extraInfo.dayOfWeek)));
			dayFourWindView.setVisibility(View.GONE);
			// Extra top margin above today's temperature and a left margin on the update time
			// apply only in this branch.
			LinearLayout.LayoutParams layoutparams1 = (LinearLayout.LayoutParams) todayTempView
					.getLayoutParams();
			layoutparams1.setMargins(0, 20, 0, 0);
			todayTempView.setLayoutParams(layoutparams1);
			RelativeLayout.LayoutParams relativelayoutparams = (RelativeLayout.LayoutParams) updateTimeView
					.getLayoutParams();
			relativelayoutparams.setMargins(8, 0, 0, 0);
			updateTimeView.setLayoutParams(relativelayoutparams);
		}
		updateTimeView.setText((new StringBuilder(getString(0x7f080004)))
				.append(" ").append(cityentry.accountInfo.dateTime).toString());
		prevButton.setVisibility(View.VISIBLE);
		nextButton.setVisibility(View.VISIBLE);
		leftBackgroundView.setImageBitmap(createStripBitmap());
		rightBackgroundView.setImageBitmap(createPageIndicator());
		setWeatherIcons(cityentry, true);
		updateBackground(true);
	}

	public static void releaseResources(
			WeatherActivity weatheractivity) {
		shutdownServices();
	}

	public static void showMessage(
			WeatherActivity weatheractivity, String msg) {
		AccountConfig.showTitledDialog(weatheractivity,
				weatheractivity.getString(0x7f0800c8), msg, null);
	}

	public static void fetchCityReportFor(
			WeatherActivity weatheractivity, String cityCode, String cityName, int code) {
		weatheractivity.fetchCityReport(cityCode, cityName, code);
	}

	public static void showCityDataFor(
			WeatherActivity weatheractivity, AccountConfig cityentry) {
		weatheractivity.setDataView(cityentry);
	}

	public static void applyIconsFor(
			WeatherActivity weatheractivity, AccountConfig cityentry,
			boolean flag) {
		weatheractivity.setWeatherIcons(cityentry, false);
	}

	public static boolean saveCityFor(
			WeatherActivity weatheractivity, AccountConfig cityentry) {
		return weatheractivity.saveCity(cityentry);
	}

	/**
	 * Always hides the spinner, whatever flag is passed.
	 */
	public static boolean setLoadingStateFor(
			WeatherActivity weatheractivity, boolean flag) {
		return weatheractivity.setLoadingState(false);
	}

	public static int getCurrentPage(WeatherActivity weatheractivity) {
		return weatheractivity.currentPage;
	}

	public static int setCityCount(WeatherActivity weatheractivity, int i) {
		weatheractivity.cityCount = i;
		return i;
	}

	/**
	 * Always shows the strip views, whatever flag is passed.
	 */
	public static void showDecorViews(WeatherActivity weatheractivity,
			boolean flag) {
		weatheractivity.setDecorVisibility(true);
	}

	public static TextView getUpdateTimeView(
			WeatherActivity weatheractivity) {
		return weatheractivity.updateTimeView;
	}

	public static ReportData getCityCache(WeatherActivity weatheractivity) {
		return weatheractivity.cityCache;
	}

	public static boolean isActivityResumed(WeatherActivity weatheractivity) {
		return weatheractivity.resumed;
	}

	public static void openProvinceListFor(WeatherActivity weatheractivity) {
		weatheractivity.openProvinceList();
	}

	public static int getCityCount(WeatherActivity weatheractivity) {
		return weatheractivity.cityCount;
	}

	/**
	 * Shows an updating message and requests a fresh report for the current page with request code
	 * 1. The request is skipped when the page is outside the cache. News is then refreshed if
	 * FeatureSettings reports the feature available and news enabled; failures in either part are
	 * logged separately.
	 */
	private void refreshCurrentCity() {
		if (currentPage >= 0 && currentPage < cityCache.size) {
			updateTimeView.setText(0x7f080018);
			try {
				AccountConfig cityentry = (AccountConfig) cityCache.items
						.get(currentPage);
				fetchCityReport(cityentry.password,cityentry.deviceId, 1);
				Log.d("WeatherActivity",
						(new StringBuilder("update: cityCode: "))
								.append(cityentry.password).append(", cityname: ")
								.append(cityentry.deviceId).toString());
			} catch (Exception exception) {
				Log.e("WeatherActivity", "", exception);
			}
		}
		try {
			FeatureSettings featureSettings = new FeatureSettings(this.getApplicationContext());
			boolean available = featureSettings.isFeatureAvailable() && featureSettings.isNewsEnabled();
			if (available) {
				Log.d("WeatherActivity", "::: manual updating news :::");
				refreshNews();
			}
		} catch (Exception e) {
			Log.e("WeatherActivity", "Exception", e);
		}
	}

	public static ContentResolver getResolver(
			WeatherActivity weatheractivity) {
		return weatheractivity.contentResolver;
	}

	/**
	 * With cached news, a fetch happens only when CommonUtils.isUpdateDue says the first item's
	 * time is older than the update frequency. The first item is stamped with the current time
	 * before fetching, so repeated calls within the interval do nothing. With no cached news, it
	 * always fetches.
	 */
	private void refreshNews() {
		if (newsList != null && !newsList.isEmpty()) {
			String updateTime = ((NewsItem) newsList.get(0)).updateTime;
			try {
				if (!CommonUtils.isUpdateDue(WeatherApp.updateFrequency,updateTime))
					return;
				NewsItem newsItem = (NewsItem) newsList.get(0);
				if (newsItem != null)
					newsItem.updateTime = CommonUtils.currentTimeString();
				fetchNews();
			} catch (Exception e) {
				Log.d("WeatherActivity", "UpdateNews Error: ", e);
			}
		} else {
			Log.d("WeatherActivity", "Auto fetching news..");
			fetchNews();
			return;
		}
	}

	/**
	 * Queues a FirstLaunchChecker with 5 as the second argument to addTask. Exceptions are logged.
	 */
	public static void startNewsFetchFor(
			WeatherActivity weatheractivity) {
		try {
			FirstLaunchChecker task;
			task = new FirstLaunchChecker(weatheractivity,
					weatheractivity.newsListener);
			weatheractivity.addTask(task, 5);
			return;
		} catch (Exception exception) {
			Log.d("WeatherActivity", "Exception", exception);
		}
	}

	/**
	 * Reads the stored cities and rebuilds cityCache. Each valid city gets the next page index,
	 * and its saved report is loaded if present. A message to handler7 then tells whether that
	 * page has data. Afterwards cityCount is the number of pages added, and RefreshCitiesRunnable
	 * runs on a new thread when there is at least one. With no list and an empty cache,
	 * StartUserPrefTaskRunnable runs instead. The news list is reloaded and message 103 ends the
	 * scan.
	 */
	private void loadCities() {
		ArrayList cityList = WeatherDataManager.getCityList(contentResolver);
		if (cityList != null) {
			cityCount = cityList.size();
			Log.d("WeatherActivity",
					(new StringBuilder("Total cities to get: ")).append(
							cityCount).toString());
			// Clamps the page saved at start-up into the new range. With zero cities, the first
			// step gives -1 and the second brings it back to 0.
			if (currentPage >= cityCount)
				currentPage = cityCount - 1;
			if (currentPage < 0)
				currentPage = 0;
			// version starts at -1 and is increased before each use, so it always holds the index
			// of the city just added. For example, cities A and B valid and C invalid give indexes
			// 0 and 1, and cityCount ends at 2.
			cityCache.version = -1;
			for (Iterator iterator = cityList.iterator(); iterator.hasNext();) {
				City city = (City) iterator.next();
				// A city with no name, no English name, or a code already in the cache is treated
				// as invalid and its stored weather is deleted.
				if (city != null && city.name != null
						&& city.name.length() != 0
						&& city.englishName.length() != 0
						&& !cityCache.codes.contains(city.code)) {
					cityCache.addCode(city.name,city.code,city.englishName);
					cityCache.version++;
					Message msg = handler7.obtainMessage();
					msg.arg1 = cityCache.version;
					boolean cityData = false;
					if (city == null || city.name.length() <= 0
							|| city.code.length() <= 0) {
						Log.e("WeatherActivity",
								(new StringBuilder(
										"Invalid param. cop: "))
										.append(city).toString());
					} else {
						AccountConfig cityentry = WeatherDataManager.loadCityWeather(
								contentResolver, city);
						if (cityentry != null) {
							Log.i("WeatherActivity", (new StringBuilder("Get "))
									.append(city.code).append("'s report data from db.").toString());
							cityCache.items.set(cityCache.version,cityentry);
							cityCache.flags.set(cityCache.version,true);
							cityData = true;
						} else {
							Log.w("WeatherActivity",
									(new StringBuilder(
											"Get ")).append(city.code).append("'s report data from db fail!").toString());
							cityData = false;
						}
					}
					if (cityData)
						msg.what = 100;
					else
						msg.what = 102;
					handler7.sendMessage(msg);
				} else {
					Log.w("WeatherActivity", "Invalid city data found! Delete..");
					WeatherDataManager.deleteCityWeather(contentResolver, city.code);
				}
			}

			cityCount = cityCache.version + 1;
			if (cityCount > 0) {
				(new Thread(new RefreshCitiesRunnable(this))).start();
			}
		} else if (cityCache.size == 0) {
			cityCount = 0;
			// With cityCount 0, this sets currentPage to -1.
			if (currentPage >= cityCount)
				currentPage = cityCount - 1;
			cityCache.version = 0;
			(new Thread(new StartUserPrefTaskRunnable(this))).start();
		}
		newsList = WeatherDataManager.getNewsList(contentResolver);
		Message message2 = handler7.obtainMessage(103);
		handler7.sendMessage(message2);
		return;
	}

	/**
	 * The confirm dialog appears only when RuntimeData reports isAndroid. The firstlaunch flag is
	 * cleared in either case, so the check does not fire again.
	 */
	public static void showFirstLaunchDialog(
			WeatherActivity weatheractivity) {
		if (RuntimeData.getInstance().isAndroid) {
			String s = weatheractivity.getResources().getString(
					0x7f080186);
			AccountConfig.showConfirmDialog(weatheractivity, s,
					new WeatherDialogClickListener(
							weatheractivity), null);
		}
		ConfigProvider.putConfValue(
				weatheractivity.getContentResolver(), "wgroupname",
				"firstlaunch", "false");
	}

	/**
	 * Drops every cached code that is no longer stored. When the stored list is null, every code
	 * is dropped. The codes are copied into a separate list first, because removeCode changes
	 * cityCache.codes while the loop is walking it.
	 */
	private void syncCityList() {
		ArrayList arraylist = new ArrayList();
		ArrayList arraylist2 = WeatherDataManager.getCityCodes(contentResolver);
		arraylist.addAll(cityCache.codes);
		for (Iterator iterator = arraylist.iterator(); iterator.hasNext();) {
			String s1 = (String) iterator.next();
			if (arraylist2 != null && arraylist2.contains(s1))
				continue;
			cityCache.removeCode(s1);
		}
		return;
	}

	/**
	 * Asks the launcher to add a shortcut that opens the weather app. The "duplicate" extra is
	 * false, so an existing shortcut is not added twice.
	 */
	public static void createShortcut(WeatherActivity weatheractivity) {
		android.content.Intent.ShortcutIconResource shortcuticonresource = android.content.Intent.ShortcutIconResource
				.fromContext(weatheractivity, 0x7f020051);
		Intent intent = new Intent();
		intent.setClassName("oms.weather", WeatherApp.class
				.getName());
		Intent intent1 = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
		intent1.putExtra("android.intent.extra.shortcut.NAME",
				weatheractivity.getString(0x7f080001));
		intent1.putExtra("duplicate", false);
		intent1.putExtra("android.intent.extra.shortcut.ICON_RESOURCE",
				shortcuticonresource);
		intent1.putExtra("android.intent.extra.shortcut.INTENT", intent);
		weatheractivity.sendBroadcast(intent1);
	}

	/**
	 * NewsTaskManager keeps at most one news-title task under the id -2. If one is already
	 * pending, this only logs.
	 */
	private void fetchNews() {
		try {
			Log.d("WeatherActivity", "Updating news......");
			boolean flag = NewsTaskManager.getInstance(getApplicationContext()).hasTask(-2);
			if (!flag) {
				GetNewsTitleTask task = new GetNewsTitleTask(this,newsListener);
				addTaskWithFlags(task, 4, -2);
			} else {
				Log.e("WeatherActivity","# already has update news task #");
			}
			return;
		} catch (Exception exception) {
			Log.d("WeatherActivity", "Exception", exception);
		}
	}

	/**
	 * destroyed comes from BasicActivity. Settings are not loaded once the activity has been torn
	 * down.
	 */
	public static void startBackgroundUpdate(WeatherActivity weatheractivity) {
		if (!weatheractivity.destroyed)
			(new SettingsLoader(weatheractivity.getApplicationContext()))
					.loadSettings(true);
		return;
	}

	/**
	 * Request code 10 is shared with the delete-city screen, so onActivityResult handles both the
	 * same way.
	 */
	private void openProvinceList() {
		Intent intent = new Intent();
		intent.setClass(this, ProvinceActivity.class);
		startActivityForResult(intent, 10);
	}

	/**
	 * Sends the news reset only when news is available and enabled and at least one of the three
	 * widget kinds is recorded as installed.
	 */
	public static void notifyWidgetsReset(
			WeatherActivity weatheractivity) {
		FeatureSettings featuresettings = new FeatureSettings(weatheractivity.getApplicationContext());
		boolean flag = featuresettings.isFeatureAvailable() && featuresettings.isNewsEnabled();
		if (flag) {
			boolean flag0 = CommonUtils.parseBoolean(WidgetSettingStore.getSetting(weatheractivity.getContentResolver(),
							"groupwidget", "install_widget"),false);
			boolean flag1 = CommonUtils.parseBoolean(WidgetSettingStore.getSetting(weatheractivity.getContentResolver(),
							"groupwidget", "install_swidget"),false);
			boolean flag2 = CommonUtils.parseBoolean(WidgetSettingStore.getSetting(weatheractivity.getContentResolver(),
							"groupwidget", "install_4x1wgt"),false);
			if (flag0 || flag1 || flag2) {
				Intent intent = new Intent(weatheractivity, WeatherForecastWidget.class);
				intent.setAction("oms.weather.widget.action.START_SWITCHING_NEWS");
				intent.putExtra("reset_news", true);
				intent.putExtra("update_now", true);
				weatheractivity.sendBroadcast(intent);
				Log.d("WeatherActivity", "* * Time to reset news * *");
			}
		}
	}

	public static ImageView getLeftArrow(WeatherActivity weatheractivity) {
		return weatheractivity.prevButton;
	}

	public static ImageView getRightArrow(WeatherActivity weatheractivity) {
		return weatheractivity.nextButton;
	}

	public static void refreshWeatherFor(WeatherActivity weatheractivity) {
		weatheractivity.refreshCurrentCity();
	}

	/**
	 * Moves forward one page. A page with a loaded report is drawn, and a page without one is
	 * blanked with the spinner shown. Any exception, such as reading flags past the last page, is
	 * logged and the increment is undone, so currentPage stays where it was.
	 */
	public static void showNextPage(WeatherActivity weatheractivity) {
		try {
			weatheractivity.currentPage++;
			boolean flag = ((Boolean) weatheractivity.cityCache.flags
					.get(weatheractivity.currentPage)).booleanValue();
			if (flag) {
				weatheractivity.setDataView((AccountConfig) weatheractivity.cityCache.items
						.get(weatheractivity.currentPage));
				weatheractivity.setLoadingState(false);
			} else {
				weatheractivity.clearWeatherViews();
				weatheractivity.setLoadingState(true);
			}
			return;
		} catch (Exception exception) {
			Log.e("WeatherActivity",
					(new StringBuilder("Error. mCurrentPage=")).append(
							weatheractivity.currentPage).toString());
			weatheractivity.currentPage--;
		}
	}

	/**
	 * Same as showNextPage but moves back. Reading index -1 fails and the decrement is undone.
	 */
	public static void showPreviousPage(
			WeatherActivity weatheractivity) {
		try {
			weatheractivity.currentPage--;
			boolean flag = ((Boolean) weatheractivity.cityCache.flags
					.get(weatheractivity.currentPage)).booleanValue();
			if (flag) {
				weatheractivity.setDataView((AccountConfig) weatheractivity.cityCache.items
						.get(weatheractivity.currentPage));
				weatheractivity.setLoadingState(false);
			} else {
				weatheractivity.clearWeatherViews();
				weatheractivity.setLoadingState(true);
			}
			return;
		} catch (Exception exception) {
			Log.e("WeatherActivity",
					(new StringBuilder("Error. mCurrentPage=")).append(
							weatheractivity.currentPage).toString());
			weatheractivity.currentPage++;
		}
	}

	public static ViewGroup getPageContainer(
			WeatherActivity weatheractivity) {
		return weatheractivity.pageContainer;
	}

	public static int getScreenWidth(WeatherActivity weatheractivity) {
		return weatheractivity.screenWidth;
	}

	public static int getScreenHeight(WeatherActivity weatheractivity) {
		return weatheractivity.screenHeight;
	}

	/**
	 * Request 10 comes from the add and delete city screens, and request 9 from settings. The
	 * checks against -1 and 0 match Activity.RESULT_OK and RESULT_CANCELED. The shared static
	 * flags are checked last, so any of these results can trigger an upload.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 10 && resultCode == -1) {
			// The cache is synced first so deleted cities are gone before the added city is
			// placed.
			syncCityList();
			if (data != null) {
				int state = data.getIntExtra("add_del", -1);
				//add city
				if (state == 0) {
					String cityName = data.getStringExtra("add_del_name");
					String cityCode = data.getStringExtra("city_code");
					String cityEnglishName = data.getStringExtra("city_ename");
					cityCache.addCode(cityName, cityCode, cityEnglishName);
					cityCache.version = cityCache.codes.indexOf(cityCode);
					try {
						AccountConfig cityentry = AccountConfig.createAccountConfig(getApplicationContext(),cityCode, cityName, cityEnglishName);
						// A placeholder row is written first so the city exists in the database
						// before its report arrives. Failures here are only logged.
						WeatherDataManager.insertWeatherData(contentResolver, cityentry);
					} catch (Exception e) {
						Log.e("WeatherActivity", "Error!", e);
					}
					fetchCityReport(cityCode, cityEnglishName, 0);
					cityCount = cityCache.size;
					if (cityCount > 1) {
						currentPage = cityCount - 2;
						try {
							AccountConfig cityentry1 = (AccountConfig) cityCache.items
									.get(currentPage);
							setDataView(cityentry1);
						} catch (Exception exception3) {
							Log.e("WeatherActivity", "", exception3);
						}
						animatePageSwitch(1, 0.0F, -90F);
					} else {
						currentPage = cityCount - 1;
						clearWeatherViews();
						setLoadingState(true);
					}
					Log.d("WeatherActivity", (new StringBuilder("cur page: ")).append(currentPage).toString());
				}
			} else
				Log.e("WeatherActivity", "intent data null");
		} else if (requestCode == 10 && resultCode == 0) {
			// Cancelled or back from a city screen. The view returns to the city saved in onPause.
			// If that city is gone, it goes to the middle page, for example page 2 of 5.
			syncCityList();
			if (cityCache.size == 0) {
				currentPage = -1;
			} else {
				cityCount = cityCache.size;
				currentPage = cityCache.codes.indexOf(lastCityCode);
				if (currentPage == -1)
					currentPage = cityCount / 2;
				try {
					boolean flag = ((Boolean) cityCache.flags
							.get(currentPage)).booleanValue();
					if (flag) {
						AccountConfig cityentry = (AccountConfig) cityCache.items
								.get(currentPage);
						setDataView(cityentry);
						setLoadingState(false);
					} else {
						clearWeatherViews();
						setLoadingState(true);
					}
				} catch (Exception exception2) {
					Log.e("WeatherActivity", "", exception2);
				}
				Log.d("WeatherActivity", (new StringBuilder(
						"Cur city: ")).append(cityCache.version).append(
						"Cur page: ").append(currentPage).toString());
			}
		}
		Log
				.e("WeatherActivity",
						(new StringBuilder("requestCode: ")).append(
								requestCode).append(", resultCode; ")
								.append(resultCode).append(", m_refleshView: ")
								.append(refreshView).toString());
		// After settings, the current page is redrawn only when refreshView was set, and only if
		// its report is loaded. Result 101 also triggers a news refresh.
		if (requestCode == 9) {
			if (refreshView) {
				try {
					boolean flag = ((Boolean) cityCache.flags
							.get(currentPage)).booleanValue();
					if (flag) {
						setDataView((AccountConfig) cityCache.items
										.get(currentPage));
						setLoadingState(false);
					}
				} catch (Exception exception1) {
					Log.e("WeatherActivity", "", exception1);
				}
				refreshView = false;
				dataChanged = true;
			}
			if (resultCode == 101)
				refreshNews();
		}
		if (dataChanged || reloadRequested) {
			(new Thread(new UploadUserPrefRunnable(this))).start();
			dataChanged = false;
			reloadRequested = false;
		}
		return;
	}

	/**
	 * The connectivity receiver is registered before super.onCreate, and only when isAndroid or
	 * the SDK is 8 or higher. requestWindowFeature must come before setContentView. Every view is
	 * looked up before clearWeatherViews runs. cityCount is set to 1 first so the page indicator
	 * bitmap has a positive width. The saved page from WeatherApp is then clamped by loadCities.
	 */
	public void onCreate(Bundle bundle) {
		boolean flag = RuntimeData.getInstance().isAndroid;
		if (flag || RuntimeData.getInstance().sdkVersion >= 8) {
			networkReceiver = new NetworkChange();
			IntentFilter intentfilter = new IntentFilter(
					"android.net.conn.CONNECTIVITY_CHANGE");
			registerReceiver(networkReceiver, intentfilter);
			Log.d("WeatherActivity",
					"++ register network receiver ++");
		}
		super.onCreate(bundle);
		requestWindowFeature(1);
		setContentView(0x7f030022);
		DataConnectionManager.getInstance().acquire(getApplicationContext());
		screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		screenHeight = getWindowManager().getDefaultDisplay().getHeight();
		// Cleared again in onDestroy, so it is true only while this screen exists.
		WidgetUtils.ready = true;
		contentResolver = getContentResolver();
		
		pageContainer = (ViewGroup) findViewById(0x7f0a00c1);
		loadingBar = (ProgressBar) findViewById(0x7f0a0080);
		loadingBar.setVisibility(View.VISIBLE);
		// today info
		cityNameView = (TextView) findViewById(0x7f0a00c4);
		provinceView = (TextView) findViewById(0x7f0a000f);
		todayTempView = (TextView) findViewById(0x7f0a000b);
		dateView = (TextView) findViewById(0x7f0a0010);
		currentIconView = (ImageView) findViewById(0x7f0a00c5);
		
		// today's forcast
		dayOneWeatherView = (TextView) findViewById(0x7f0a00c6);
		dayOneWindView = (TextView) findViewById(0x7f0a00c7);
		dayOneHighView = (TextView) findViewById(0x7f0a00c9);
		dayOneLowView = (TextView) findViewById(0x7f0a00ca);
		dayOneIconView = (ImageView) findViewById(0x7f0a00c8);
		// tomorrow's forcast
		dayTwoWeatherView = (TextView) findViewById(0x7f0a00cb);
		dayTwoWindView = (TextView) findViewById(0x7f0a00cc);
		dayTwoHighView = (TextView) findViewById(0x7f0a00ce);
		dayTwoLowView = (TextView) findViewById(0x7f0a00cf);
		dayTwoIconView = (ImageView) findViewById(0x7f0a00cd);
		// the day after tomorrow's forcast
		dayThreeWeatherView = (TextView) findViewById(0x7f0a00d0);
		dayThreeWindView = (TextView) findViewById(0x7f0a00d1);
		dayThreeHighView = (TextView) findViewById(0x7f0a00d3);
		dayThreeLowView = (TextView) findViewById(0x7f0a00d4);
		dayThreeIconView = (ImageView) findViewById(0x7f0a00d2);
		// three days later's forcast
		dayFourWeatherView = (TextView) findViewById(0x7f0a00d5);
		dayFourWindView = (TextView) findViewById(0x7f0a00d6);
		dayFourHighView = (TextView) findViewById(0x7f0a00d8);
		dayFourLowView = (TextView) findViewById(0x7f0a00d9);
		dayFourIconView = (ImageView) findViewById(0x7f0a00d7);

		updateTimeView = (TextView) findViewById(0x7f0a00db);
		updateTimeView.setOnClickListener(titleClickListener);
		prevButton = (ImageView) findViewById(0x7f0a00da);
		prevButton.setOnClickListener(leftClickListener);
		nextButton = (ImageView) findViewById(0x7f0a00dc);
		nextButton.setOnClickListener(rightClickListener);
		leftBackgroundView = (ImageView) findViewById(0x7f0a00dd);
		rightBackgroundView = (ImageView) findViewById(0x7f0a00de);
		gestureDetector = new GestureDetector(this);
		gestureDetector.setIsLongpressEnabled(false);
		cityCache = new ReportData();
		cityCount = 1;
		clearWeatherViews();
		currentPage = WeatherApp.currentPage;
		loadCities();
		return;
	}

	/**
	 * Item ids select the action in onOptionsItemSelected, and the third argument sets the display
	 * order. Ids 5 and 10 sit in a submenu with id 11.
	 */
	public boolean onCreateOptionsMenu(Menu menu) {
		AppProperties.getInstance(this).getMarketIndex();
		menu.add(0, 1, 0, 0x7f08000a).setIcon(0x7f020015); 
		menu.add(0, 2, 5, 0x7f08000b).setIcon(0x7f020011); 
		menu.add(0, 3, 1, 0x7f080026).setIcon(0x7f020016); 
		menu.add(0, 6, 2, 0x7f08004b).setIcon(0x7f020017);
		menu.add(0, 9, 4, 0x7f08004f).setIcon(0x7f020012); 
		menu.add(0, 4, 7, 0x7f080025).setIcon(0x7f02003f);
		SubMenu aboutItem = menu.addSubMenu(0, 11, 8, 0x7f08004a).setIcon(0x7f02002a);
		aboutItem.add(0, 5, 0, 0x7f080049);
		aboutItem.add(0, 10, 0, 0x7f080050);
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Clears the ready and loaded flags. Connection services are shut down only when cities exist.
	 * Each installed widget kind gets a refresh broadcast with action_type 2 (SDK 3 or higher
	 * only). The receiver is unregistered only if onCreate registered it.
	 */
	public void onDestroy() {
		WidgetUtils.ready = false;
		WeatherApp.forceReload = false;
		WeatherApp.isLoaded = false;
		ArrayList cityCodes = WeatherDataManager.getCityCodes(contentResolver);
		if (cityCodes != null && cityCodes.size() > 0)
			shutdownServices();
		boolean flag = CommonUtils.parseBoolean(WidgetSettingStore.getSetting(getContentResolver(),
						"groupwidget", "install_widget"),false);
		boolean flag1 = CommonUtils.parseBoolean(WidgetSettingStore.getSetting(getContentResolver(),
						"groupwidget", "install_swidget"),false);
		boolean flag2 = CommonUtils.parseBoolean(WidgetSettingStore.getSetting(getContentResolver(),
						"groupwidget", "install_4x1wgt"),false);
		if (RuntimeData.getInstance().sdkVersion >= 3) {
			if (flag) {
				Intent intent = new Intent();
				intent.setClassName("oms.weather", "oms.weather.widget.WeatherForecastWidget");
				intent.setAction("oms.weather.widget.action.REFLESH_CITY_DATA");
				intent.putExtra("action_type", 2);
				sendBroadcast(intent);
				Log.i("WeatherActivity", "+ + Reflesh Widget. + +");
			}
			if (flag1) {
				Intent intent1 = new Intent();
				intent1.setClassName("oms.weather", "oms.weather.widget.SmallWeatherForecastWidget");
				intent1.setAction("oms.weather.widget.action.REFLESH_SCITY_DATA");
				intent1.putExtra("action_type", 2);
				sendBroadcast(intent1);
				Log.i("WeatherActivity", "+ + Reflesh Small Widget. + +");
			}
			if (flag2) {
				Intent intent2 = new Intent();
				intent2.setClassName("oms.weather", "oms.weather.widget.four.one.FourOneWidget");
				intent2.setAction("oms.weather.widget.action.REFRESH_4X1_CITY");
				intent2.putExtra("action_type", 2);
				sendBroadcast(intent2);
				Log.d("WeatherActivity", "+ + Reflesh 4X1 Widget. + +");
			}
		}
		if (networkReceiver != null)
			unregisterReceiver(networkReceiver);
		super.onDestroy();
		return;
	}

	public boolean onDown(MotionEvent motionevent) {
		return false;
	}

	/**
	 * swipeOffset grows when the finger moves left. Past 30 pixels this shows the next page, or
	 * the -45 degree turn on the last page. Past -30 it shows the previous page, or the 45 degree
	 * turn on the first page. Returning true makes dispatchTouchEvent stop the event here.
	 */
	public boolean onFling(MotionEvent motionevent, MotionEvent motionevent1,
			float f, float f1) {
		if (swipeOffset > 30F) {
			if (currentPage + 1 >= cityCount)
				animatePageSwitch(3, 0.0F, -45F);
			else
				animatePageSwitch(1, 0.0F, -90F);
			swipeOffset = 0.0F;
		} else if (swipeOffset < -30F) {
			if (currentPage <= 0)
				animatePageSwitch(4, 0.0F, 45F);
			else
				animatePageSwitch(2, 0.0F, 90F);
			swipeOffset = 0.0F;
		}
		return true;
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// D-pad right moves to the previous page and D-pad left moves to the next page, matching
		// the swipe directions. The key is still passed to the superclass.
		if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)// right
		{
			if (currentPage <= 0)
				animatePageSwitch(4, 0.0F, 45F);
			else
				animatePageSwitch(2, 0.0F, 90F);
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT)// left
		{
			if (currentPage + 1 >= cityCount)
				animatePageSwitch(3, 0.0F, -45F);
			else
				animatePageSwitch(1, 0.0F, -90F);
		}
		return super.onKeyDown(keyCode, event);
	}

	public void onLongPress(MotionEvent motionevent) {

	}

	public boolean onOptionsItemSelected(MenuItem menuitem) {
		switch (menuitem.getItemId()) {
		default:
			break;
		case 1:
			openProvinceList();
			break;

		// Same request code as the add screen, so the cancelled-result path restores the page
		// after deletions.
		case 2:
			Intent delCityIntent = new Intent();
			delCityIntent.setClass(this, DelCityActivity.class);
			startActivityForResult(delCityIntent, 10);
			break;

		case 3:
			refreshCurrentCity();
			break;

		case 4:
			Intent settingIntent = new Intent();
			settingIntent.setClass(this, SettingActivity3.class);
			// Request 9 routes the result to the settings branch of onActivityResult.
			startActivityForResult(settingIntent, 9);
			break;

		case 5:
			LayoutInflater inflater = LayoutInflater.from(this);
			View v = inflater.inflate(0x7f030000, null);
			TextView textView = (TextView) v.findViewById(0x7f0a0000);
			StringBuilder msg = (new StringBuilder(getString(0x7f080054)))
					.append(CommonUtils.getAppVersion(this))
					.append("\n")
					.append(getString(0x7f080055)).append(getString(0x7f080056)).append("\n")
					.append(getString(0x7f080057)).append('\n')
					.append(getString(0x7f080053)).append('\n')
					.append(getString(0x7f080052));

			// Web links in the about text are made clickable unless the market index is 6.
			if (AppProperties.getInstance(this).getMarketIndex() !=  6)
				textView.setAutoLinkMask(1);
			textView.setText(msg.toString());
			(new AlertDialog.Builder(this))
					.setIcon(0x7f020051)
					.setTitle(0x7f080001)
					.setView(v)
					.setPositiveButton(0x7f080005,
							new NoOpDialogClickListener(this)).create()
					.show();
			break;
		case 6:
			// Share works only when the current page has a cached report. Otherwise a toast is
			// shown.
			if (cityCache.items != null && currentPage >= 0
					&& currentPage < cityCache.items.size()) {
				AccountConfig cityentry = (AccountConfig) cityCache.items
						.get(currentPage);
				WeatherShare weathershare = new WeatherShare(this, cityentry);
				weathershare.share();
			} else {
				Log.e("WeatherActivity", "Can not get weather data to share");
				Toast.makeText(this, 0x7f080190, Toast.LENGTH_SHORT).show();
			}
			break;

		case 7:
			// A loading message is shown before the cell-location lookup starts on its own thread.
			showLoading(true, getString(0x7f080016));
			(new Thread(new CellLocationRunnable(this, true))).start();

			break;

		case 9:
			String passport = JsDataParam.getAccountPassport(getContentResolver());
			// On isAndroid or SDK above 3, the discussion screen opens in the app. Otherwise the
			// same request goes to the browser, with the passport appended to a relative path that
			// is made absolute against the configured server host.
			if (RuntimeData.getInstance().isAndroid
					|| RuntimeData.getInstance().sdkVersion > 3) {
				Intent intent = new Intent(this, Discuss.class);
				intent.putExtra("passport", passport);
				startActivity(intent);
			} else {
				Intent intent2 = new Intent();
				intent2.setAction("android.intent.action.VIEW");
				StringBuilder stringbuilder2 = new StringBuilder("/mobile/customservice/executeask.action?");
				stringbuilder2.append(passport);
				stringbuilder2.append("&from=android_weather");
				Uri weburi = Uri.parse(StringUtils.toAbsoluteUrl(stringbuilder2.toString(), AppProperties.getInstance(this).serverHost));
				intent2.setData(weburi);
				startActivity(intent2);
			}
			break;
			
		case 10:
			(new AlertDialog.Builder(this))
					.setIcon(0x7f020051)
					.setTitle(0x7f080050)
					.setMessage(0x7f080051)
					.setPositiveButton(0x7f080005, null).create()
					.show();
			break;
		}
		
		return super.onOptionsItemSelected(menuitem);
	}

	/**
	 * Remembers the current city code for the cancelled-result path in onActivityResult. Language
	 * and page are saved with commit, which writes synchronously before the activity is paused. An
	 * invalid page is saved as 0.
	 */
	public void onPause() {
		resumed = false;
		if (currentPage >= 0 && currentPage < cityCache.codes.size()) {
			lastCityCode = (String) cityCache.codes.get(currentPage);
		} else {
			Log.e("WeatherActivity",
					(new StringBuilder("# # Error curront page number: "))
							.append(currentPage).append(" # #").toString());
			currentPage = 0;
		}
		SharedPreferences sharedPrefs = getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
		android.content.SharedPreferences.Editor prefEditor = sharedPrefs.edit();
		prefEditor.putInt("language", WeatherApp.language);
		prefEditor.putInt("cur_page", currentPage);
		prefEditor.commit();
		Log.w("WeatherActivity", (new StringBuilder("Commited language: "))
				.append(WeatherApp.language).append(", mCurrentPage: ").append(
				currentPage).toString());
		super.onPause();
		return;
	}

	public boolean onPrepareOptionsMenu(Menu menu) {
		return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * The arrow images are set again every time the screen comes back to the front.
	 */
	public void onResume() {
		resumed = true;
		prevButton
				.setImageDrawable(getResources().getDrawable(0x7f020029));
		nextButton
				.setImageDrawable(getResources().getDrawable(0x7f02000c));
		super.onResume();
	}

	/**
	 * distanceX is the previous x minus the current x, so a leftward drag adds a positive amount.
	 * Returning false leaves scrolls for the normal touch path.
	 */
	public boolean onScroll(MotionEvent motionevent, MotionEvent motionevent1,
			float f, float f1) {
		swipeOffset += f;
		return false;
	}

	public void onShowPress(MotionEvent motionevent) {
	}

	public boolean onSingleTapUp(MotionEvent motionevent) {
		return false;
	}

	public boolean onTouchEvent(MotionEvent motionevent) {
		return super.onTouchEvent(motionevent);
	}

	/**
	 * The gesture detector sees every touch first. Only events it consumes, in practice flings,
	 * are kept from the child views.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent motionevent) {
		if (gestureDetector.onTouchEvent(motionevent))
			return true;
		else
			return super.dispatchTouchEvent(motionevent);
	}
}
