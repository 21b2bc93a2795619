/*
 * Launch screen that shows a loading animation and then decides where to go. The launch intent
 * selects either a widget page setting or a widget item. loadSettings fills static fields such as
 * language, currentPage, tempUnit, storageDir and updateFrequency, which other classes read.
 * onResume checks for a stored account passport and starts a background runnable.
 * launchMainActivity opens the large or the classic weather screen depending on sdkVersion.
 * openReader hands off to an external reader package, or prompts to install or upgrade it.
 */
package app.weather;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.util.Linkify;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import oms.weather.view.LargeWeatherActivity;
import oms.weather.view.WeatherActivity;

public class WeatherApp extends Activity {
	/**
	 * Filled by loadSettings from "temp_unit", with 0 as default.
	 */
	public static int tempUnit = 0;

	public static boolean forceReload = false;
	public static boolean isLoaded = false;
	// 启动页面是否第一次resume
	private boolean firstResume = true;
	/**
	 * Set on the first resume without an account; any later resume without one finishes the
	 * activity.
	 */
	private boolean resumedOnce = false;
	boolean fromWidget = false;
	/**
	 * Passed to the reader as "widgetitemid" by openReader.
	 */
	String widgetItemId = "";
	/**
	 * Setting key whose shared value becomes currentPage when loadSettings runs with reload set to
	 * true.
	 */
	String pageKey = null;

	// 语言
	public static int language;
	// 正在查看的页面
	public static int currentPage;
	// 更新间隔
	public static int updateFrequency;
	// 正在加载wgt提示界面
	private View animatedView = null;
	// 存储根目录
	public static String storageDir;

	Handler uiHandler = new WeatherAppHandler(this);

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Only request 911 is handled. On cancel the data connection is reset, the app restarts
		// when sdkVersion is above 2, and this activity finishes. super is called for every
		// request.
		if (911 == requestCode) {
			// 关闭网络
			if (resultCode == Activity.RESULT_CANCELED) {
				Log.e("WeatherApp", "force close network and activity");

				// 关闭网络
				DataConnectionUtils.resetConnection();
				// 自动重启应用
				if (RuntimeData.getInstance().sdkVersion > 2) {
					new AppRestarter();
					AppRestarter.restartApp(getApplicationContext());
				}

				finish();

			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void showDialog(String aTitle, String aMsg) {

		TextView tv = new TextView(this);
		tv.setAutoLinkMask(Linkify.WEB_URLS);
		tv.setText(aMsg);
		tv.setTextColor(getResources().getColor(android.R.color.white));

		// Small text and padding apply when isAndroid is set or both display sides are under 800;
		// for example, 480x854 gets the larger size because its height is not under 800.
		if (RuntimeData.getInstance().isAndroid
				|| (getWindowManager().getDefaultDisplay().getWidth() < 800 && getWindowManager()
						.getDefaultDisplay().getHeight() < 800)) {
			tv.setTextSize(18f);
			tv.setPadding(6, 2, 6, 2);
		} else {
			tv.setTextSize(25f);
			tv.setPadding(10, 3, 10, 5);
		}
		final AppProperties ap = AppProperties.getInstance(this);

		String strUrl = ap.serverHost;
		// isAndroid selects mreaderg; otherwise an sdkVersion below 3, equal to 3 or above 3
		// selects mreader10, mreader15 or mreader20, each resolved against serverHost.
		strUrl = RuntimeData.getInstance().isAndroid ? StringUtils
				.toAbsoluteUrl("/mclient/mreaderg.apk", strUrl) //$NON-NLS-1$
				: RuntimeData.getInstance().sdkVersion < 3 ? StringUtils
						.toAbsoluteUrl("/mclient/mreader10.apk", strUrl) //$NON-NLS-1$
						: RuntimeData.getInstance().sdkVersion == 3 ? StringUtils
								.toAbsoluteUrl("/mclient/mreader15.apk", strUrl) //$NON-NLS-1$
								: StringUtils.toAbsoluteUrl(
										"/mclient/mreader20.apk", strUrl); //$NON-NLS-1$

		// The dialog cannot be cancelled with back; the positive button passes the built URL to
		// UpgradeClickListener.
		new AlertDialog.Builder(this)
				.setIcon(android.R.drawable.ic_dialog_alert).setTitle(aTitle)
				.setView(tv).setCancelable(false)
				.setPositiveButton(R.string.update_action,
						new UpgradeClickListener(WeatherApp.this, strUrl))
				.setNegativeButton(R.string.cancel_action,
						new FinishOnClickListener(WeatherApp.this)).create()
				.show();
	}

	// 根据启动Intent的data决定要读取的页面设置或来源widget项
	static void handleLaunchIntent(WeatherApp app) {
		// The whole data string is compared ignoring case. rwb, rws and rw4x1 each set a pageKey
		// and reload settings. rrb, rrs and rr4x1 mark a widget launch and take the item id from
		// their own extra. Anything else, or a missing intent or data, loads settings without
		// reload.
		Intent intent = app.getIntent();
		if (intent != null) {
			Uri data = intent.getData();
			if (data != null) {
				String action = data.toString();
				if (action.equalsIgnoreCase("rwb")) {
					app.pageKey = "current_index";
					app.loadSettings(true);
				} else if (action.equalsIgnoreCase("rws")) {
					app.pageKey = "swidget_index";
					app.loadSettings(true);
				} else if (action.equalsIgnoreCase("rw4x1")) {
					app.pageKey = "wgt4x1_idx";
					app.loadSettings(true);
				} else if (action.equalsIgnoreCase("rrb")) {
					app.fromWidget = true;
					app.widgetItemId = intent.getStringExtra("bwidgetitemid");
					app.loadSettings(false);
				} else if (action.equalsIgnoreCase("rrs")) {
					app.fromWidget = true;
					app.widgetItemId = intent.getStringExtra("swidgetitemid");
					app.loadSettings(false);
				} else if (action.equalsIgnoreCase("rr4x1")) {
					app.fromWidget = true;
					app.widgetItemId = intent.getStringExtra("wgt4x1_it_id");
					app.loadSettings(false);
				} else {
					Log.d("WeatherApp", "Unknow action: " + action);
					app.loadSettings(false);
				}
			} else {
				app.loadSettings(false);
			}
		} else {
			app.loadSettings(false);
		}
	}

	final void loadSettings(boolean aReload) {
		SharedPreferences pref = getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);

		// Unset preferences give language 1, page 0 and unit 0.
		language = pref.getInt("language", 1);
		currentPage = pref.getInt("cur_page", 0);
		tempUnit = pref.getInt("temp_unit", 0);

		// 是否有sd卡
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED))
			storageDir = "/sdcard/.mobeeWeather";
		else
			storageDir = getFilesDir().getAbsolutePath();

		// With reload, the cache's loaded flag is cleared and currentPage is replaced by the
		// shared setting under pageKey, parsed with 0 as fallback.
		if (aReload) {
			WeatherDataCache.getInstance().loaded = false;
			String tmp = WidgetSettingStore.getSetting(this.getContentResolver(), "groupshare",
					pageKey);
			currentPage = CommonUtils.parseIntOrDefault(tmp, 0);
		}

		// 更新频率
		int defUF = AppProperties.getInstance(this).getMarketIndex() == 5 ? 480
				: 30;
		// The fallback update frequency is 480 when the market index is 5 and 30 otherwise.
		String tmp = WidgetSettingStore.getSetting(
				this.getContentResolver(),
				"groupshare",
				"update_frequency");
		updateFrequency = CommonUtils.parseIntOrDefault(tmp, defUF);
	}

	// 按市场设置语言并重新加载相关数据
	static void initLanguage(WeatherApp app) {
		// Market id "2" sets language 1 and any other id sets 0, replacing the stored value.
		// WeekdayNames is then cleared and recreated, and AppProperties is reloaded.
		if ("2".equals(app.getString(R.string.lss_search_market_id))) {
			language = 1;
		} else {
			language = 0;
		}
		WeekdayNames.clearInstance();
		WeekdayNames.getInstance(app.getApplicationContext());
		AppProperties.getInstance(app).reload();
	}

	/**
	 * Reads the launch intent and the saved settings, then sets the language.
	 */
	final void prepareLaunch() {
		// initLanguage must run after handleLaunchIntent, because its language overrides the one
		// loadSettings read.
		handleLaunchIntent(this);
		initLanguage(this);
	}

	/**
	 * Nothing in the tree tells what this list held, so nothing is saved.
	 */
	final void saveToDefaultAccountList() {
	}

	public final void launchMainActivity() {

		Intent intent = new Intent();

		// Above sdkVersion 3, cached weather data is loaded before LargeWeatherActivity starts;
		// otherwise WeatherActivity starts without it. This activity finishes in both cases.
		if (RuntimeData.getInstance().sdkVersion > 3) {

			// 读取缓存（如果有）
			WeatherDataCache.getInstance().loadWeatherData(
					getApplicationContext());

			intent.setClass(this, LargeWeatherActivity.class);
		} else {
			intent.setClass(this, WeatherActivity.class);

		}

		startActivity(intent);
		finish();

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Portrait uses bg_full_h and any other orientation uses bg_full, the same choice onCreate
		// makes at start.
		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			// 竖屏
			getWindow().setBackgroundDrawableResource(R.drawable.bg_full_h);

		} else {
			// 横屏
			getWindow().setBackgroundDrawableResource(R.drawable.bg_full);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.app);

		// R.layout.app must contain Weather_App_Animation, or setting the animation fails.
		animatedView = findViewById(R.id.Weather_App_Animation);
		Animation anim = AnimationUtils.loadAnimation(this, R.anim.loading);
		animatedView.setAnimation(anim);

		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			// 竖屏
			getWindow().setBackgroundDrawableResource(R.drawable.bg_full_h);
		} else {
			// 横屏
			getWindow().setBackgroundDrawableResource(R.drawable.bg_full);
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	@Override
	protected void onResume() {
		super.onResume();

		// 存在帐户
		String passport = JsDataParam.getAccountPassport(getContentResolver());

		// With a non-empty passport, a WeatherAppRestartTask thread starts only on the first
		// resume. Without one, the first resume starts a DelayedStartRunnable thread and later
		// resumes finish the activity.
		if (null != passport && passport.length() > 0) {
			if (firstResume) {
				firstResume = false;

				new Thread(new WeatherAppRestartTask(this)).start();
			}
		}
		// 不存在用户
		else {
			if (resumedOnce) {
				finish();
			} else {
				new Thread(new DelayedStartRunnable(this)).start();
				resumedOnce = true;
			}
		}
	}

	public final void openReader() {
		// If the oms.mspaces package is missing or needs an upgrade, a prompt dialog is shown and
		// nothing is launched.
		if (!CommonUtils.isPackageInstalled(getApplicationContext(),
				"oms.mspaces")) {
			showDialog(getString(R.string.app_name),
					getString(R.string.mreader_uninstall_prompt));
			return;
		}

		if (CommonUtils.needsUpgrade(getApplicationContext())) {
			showDialog(getString(R.string.app_name),
					getString(R.string.mreader_upgrade_prompt));
			return;
		}

		try {
			// The reader entry is looked up with a default path; its value is sent as the url
			// extra and also parsed into compid.
			String compId = FunctionConfig.getFunctionEntry(
					getContentResolver(),
					"weathernews", "/mservices/offline/qc.action?id=409&hp=1"); //$NON-NLS-1$

			Intent intent = new Intent(
					"oms.mspaces.widget.CompWidget.ACTION_LAUNCH_READER"); //$NON-NLS-1$
			intent.putExtra("compid",
					CommonUtils.parseIdParam(compId));
			intent.putExtra("comptitle",
					getString(R.string.comp_title_weather));
			intent.putExtra("url", compId);
			intent.putExtra("widgetitemid", this.widgetItemId);

			// This activity finishes only when the reader starts. ActivityNotFoundException shows
			// the upgrade prompt, and any other exception is only logged.
			startActivity(intent);

			finish();

		} catch (ActivityNotFoundException e) {
			Log.e("WeatherApp", "ActivityNotFoundException", e);
			showDialog(getString(R.string.app_name),
					getString(R.string.mreader_upgrade_prompt));

		}

		catch (Exception e) {
			Log.e("WeatherApp", "Exception", e);
		}
	}
}
