package oms.weather.view;

import static oms.weather.view.CityScreens.await;
import static oms.weather.view.CityScreens.nextStarted;
import static oms.weather.view.CityScreens.rows;
import static oms.weather.view.CityScreens.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import com.borqs.selfview.SlidingWorkspace;

import app.weather.AccountConfig;
import app.weather.CommonUtils;
import app.weather.ConfigProvider;
import app.weather.HttpUtils;
import app.weather.JsDataParam;
import app.weather.NewsItem;
import app.weather.NewsTaskManager;
import app.weather.R;
import app.weather.TaskManager;
import app.weather.TestServer;
import app.weather.WeatherApp;
import app.weather.WeatherDataCache;
import app.weather.WeatherDataManager;
import app.weather.WidgetSettingStore;
import standin.WeatherServer;

/** The start, the main screen (LargeWeatherActivity) and WeatherActivity against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
	private static final String WEATHER = "/mservices/weather/v2/weather.action?citycode=";
	private static final String HAIDIAN = "101010200", GUANGZHOU = "101280101";
	private static int users;
	private WeatherServer server;
	private ContentResolver cr;
	private Context app;

	@Before
	public void setUp() {
		server = TestServer.start();
		app = RuntimeEnvironment.getApplication();
		cr = app.getContentResolver();
		// the app's process-wide state starts afresh, as in a new process
		WeatherApp.tempUnit = 0;
		WeatherApp.storageDir = null;
		TestServer.resetSingleton(HttpUtils.class);
		try {
			Field cache = WeatherDataCache.class.getDeclaredField("instance");
			cache.setAccessible(true);
			java.lang.reflect.Constructor<WeatherDataCache> fresh = WeatherDataCache.class.getDeclaredConstructor();
			fresh.setAccessible(true);
			cache.set(null, fresh.newInstance());
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Lets the tasks this test queued end before the next test's application starts. */
	@After
	public void tearDown() {
		await(() -> NewsTaskManager.getInstance(app).getTaskCount() == 0);
	}

	private String get(String path) throws Exception {
		URLConnection c = new URL("http://127.0.0.1:" + server.getPort() + path).openConnection();
		String passport = JsDataParam.getAccountPassport(cr);
		if (passport != null) {
			c.setRequestProperty("Cookie", passport);
		}
		try (InputStream in = c.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** The current temperature and the 5 days' "low~high" the server gives for a city. */
	private List<String> serverWeather(String code) throws Exception {
		String xml = get(WEATHER + code);
		List<String> values = new ArrayList<>();
		Matcher t = Pattern.compile("<condition><temperature>(-?\\d+)<").matcher(xml);
		assertTrue(xml, t.find());
		values.add(t.group(1));
		Matcher m = Pattern.compile("<low>(-?\\d+)</low><high>(-?\\d+)</high>").matcher(xml);
		while (m.find()) {
			values.add(m.group(1) + "~" + m.group(2));
		}
		return values;
	}

	/** The humidity the server gives for a city, as the app shows it. */
	private String serverHumidity(String code) throws Exception {
		Matcher m = Pattern.compile("<humidity>(\\d+)<").matcher(get(WEATHER + code));
		assertTrue(m.find());
		return m.group(1) + "%";
	}

	private String signedIn() {
		String user = "main" + (++users);
		signIn(server, user);
		// what the sign-in flow starts once: the server's configuration (city-weather entry, weather codes)
		TaskManager.getInstance().openConnection(app);
		await(() -> "Not Available".equals(WeatherDataManager.getIconText(cr, "3200")));
		return user;
	}

	/** Stores cities the way the app stores a city the user adds (name, code, English name). */
	private void saveCities(String... codeNameEname) {
		for (int i = 0; i < codeNameEname.length; i += 3) {
			WeatherDataManager.insertWeatherData(cr, AccountConfig.createAccountConfig(app, codeNameEname[i],
					codeNameEname[i + 1], codeNameEname[i + 2]));
		}
	}

	private void saveTwoCities() {
		saveCities(HAIDIAN, "海淀", "Haidian", GUANGZHOU, "广州", "Guangzhou");
	}

	private static Intent launcher() {
		return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName(RuntimeEnvironment.getApplication(), WeatherApp.class.getName());
	}

	/** Starts the app from the launcher; returns the main screen it opens, not yet waited for. */
	private ActivityController<LargeWeatherActivity> start() {
		Intent main = nextStarted(Robolectric.buildActivity(WeatherApp.class, launcher()).setup().get());
		assertEquals(LargeWeatherActivity.class.getName(), main.getComponent().getClassName());
		return Robolectric.buildActivity(LargeWeatherActivity.class, main).setup();
	}

	private static String shownTemp(LargeWeatherActivity main) {
		return LargeWeatherActivity.getPageOneViews(main).currentTemp.getText().toString();
	}

	/** Waits until the main screen's first page shows the server's weather of a city. */
	private void awaitShown(LargeWeatherActivity main, String code) throws Exception {
		List<String> w = serverWeather(code);
		String range = " " + w.get(1) + main.getString(R.string.unit_celsius);
		await(() -> w.get(0).equals(shownTemp(main))
				&& range.equals(LargeWeatherActivity.getPageOneViews(main).forecastText.getText().toString()));
	}

	/** Starts the app with the two cities stored and waits until the first one shows the server's weather. */
	private LargeWeatherActivity mainWithTwoCities() throws Exception {
		signedIn();
		saveTwoCities();
		LargeWeatherActivity main = start().get();
		awaitShown(main, HAIDIAN);
		return main;
	}

	/** Opens the grid menu the way the MENU key does and taps an item. */
	private static void menu(LargeWeatherActivity main, int item) {
		RoboMenu options = new RoboMenu(main);
		main.onCreateOptionsMenu(options);
		main.onMenuOpened(Window.FEATURE_OPTIONS_PANEL, options);
		((GridView) LargeWeatherActivity.getMenuDialog(main).findViewById(R.id.mainMenu)).performItemClick(null, item, item);
	}

	/** A finger moving from one point to another in 100 ms. */
	private static void swipe(View v, float x1, float y1, float x2, float y2) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, (x1 + x2) / 2, (y1 + y2) / 2, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x2, y2, 0));
	}

	/** Lets animations run their frames. */
	private static void frames(long millis) {
		for (long i = 0; i < millis; i += 50) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
	}

	private static String dbCodes(ContentResolver cr) {
		return String.valueOf(WeatherDataManager.getCityCodes(cr));
	}

	// the start

	@Test
	public void startWithoutPassportSignsInFirstThenOpensTheMainScreen() {
		TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(phone).setSubscriberId("460001234567811");
		shadowOf(phone).setDeviceId("353000000000011");
		TestServer.started.clear();
		Activity shown = TestServer.launch(launcher(), 4000);
		assertTrue(TestServer.started.toString(), TestServer.started.get(0).endsWith(" 911"));
		assertEquals(LargeWeatherActivity.class, shown.getClass());
		assertNotNull(JsDataParam.getAccountPassport(cr));
	}

	// with a passport, and two saved cities show their own weather

	@Test
	public void withPassportTheMainScreenShowsEachSavedCitysWeatherFromTheServer() throws Exception {
		LargeWeatherActivity main = mainWithTwoCities();
		List<String> haidian = serverWeather(HAIDIAN);
		// page one: current temperature and today's range; page two: the same with the charts
		assertEquals(" " + haidian.get(1) + "°C", LargeWeatherActivity.getPageOneViews(main).forecastText.getText());
		assertEquals(haidian.get(0), LargeWeatherActivity.getPageTwoViews(main).currentTemp.getText());
		assertNotNull(LargeWeatherActivity.getPageTwoViews(main).graphTop.getDrawable());
		String humidity = LargeWeatherActivity.getPageOneViews(main).updatedTime.getText().toString();
		assertTrue(humidity, humidity.startsWith(main.getString(R.string.humidity_label)) && humidity.endsWith(" " + serverHumidity(HAIDIAN)));
		// the list page: a row for each city with its own temperature
		String[] guangzhou = serverWeather(GUANGZHOU).get(1).split("~");
		String today = " " + guangzhou[0] + " °C " + guangzhou[1] + " °C";
		List<String> listed = await(() -> {
			List<String> r = rows((ListView) main.findViewById(R.id.forecastList));
			return r.size() == 2 && r.get(1).endsWith(today) ? r : null;
		});
		assertTrue(listed.toString(), listed.get(0).startsWith("Haidian") && listed.get(1).startsWith("Guangzhou"));
		// the weather icons were fetched from the server and are stored
		await(() -> server.requestCount("/resource/weather/weather-image/") > 0);
		String icon = CommonUtils.queryWeatherByIdForCurrentTime(cr,
				((AccountConfig) LargeWeatherActivity.getCityList(main).items.get(0)).accountInfo.iconNum);
		await(() -> WeatherDataManager.openIconStream(cr, icon) != null);
	}

	// pages and cities

	@Test
	public void aDeviceWithoutWifiStillShowsTheWeather() throws Exception {
		shadowOf(app.getSystemService(ConnectivityManager.class)).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
		mainWithTwoCities();
	}

	@Test
	public void swipesChangeTheScreenAndTheCityShown() throws Exception {
		LargeWeatherActivity main = mainWithTwoCities();
		SlidingWorkspace workspace = LargeWeatherActivity.getWorkspace(main);
		int screen = workspace.getCurrentScreen();
		swipe(workspace, 400, 300, 100, 300);
		assertEquals(screen + 1, workspace.getCurrentScreen());
		swipe(workspace, 100, 300, 400, 300);
		assertEquals(screen, workspace.getCurrentScreen());

		workspace.setCurrentScreen(1);
		String guangzhou = serverWeather(GUANGZHOU).get(0);
		swipe(LargeWeatherActivity.getPageOneViews(main).navLayout, 200, 600, 200, 200);
		frames(1500);
		assertEquals(1, LargeWeatherActivity.getCurPage(main));
		await(() -> guangzhou.equals(shownTemp(main)));

		// the list page: tapping a city shows it on the first page
		workspace.setCurrentScreen(0);
		ListView list = (ListView) main.findViewById(R.id.forecastList);
		list.performItemClick(null, 0, 0);
		TestServer.settle(100);
		assertEquals(1, workspace.getCurrentScreen());
		assertEquals(serverWeather(HAIDIAN).get(0), shownTemp(main));
	}

	// refresh and news

	@Test
	public void refreshImageAndMenuFetchTheShownCityAgain() throws Exception {
		LargeWeatherActivity main = mainWithTwoCities();
		int before = server.requestCount(WEATHER + HAIDIAN);
		main.findViewById(R.id.image_refresh).performClick();
		await(() -> server.requestCount(WEATHER + HAIDIAN) == before + 1);
		menu(main, 1);
		await(() -> server.requestCount(WEATHER + HAIDIAN) == before + 2);
	}

	@Test
	public void resumeRefreshesStaleCitiesOnlyTenMinutesAfterTheLastRefresh() throws Exception {
		signedIn();
		saveTwoCities();
		ActivityController<LargeWeatherActivity> c = start();
		LargeWeatherActivity main = c.get();
		awaitShown(main, HAIDIAN);
		await(() -> ((AccountConfig) LargeWeatherActivity.getCityList(main).items.get(1)).accountInfo.dateTime.length() > 0);
		int before = server.requestCount(WEATHER + HAIDIAN);
		// an hour-old report is due, but the last refresh was just now
		((AccountConfig) LargeWeatherActivity.getCityList(main).items.get(0)).accountInfo.dateTime = new SimpleDateFormat(
				"yy-MM-dd HH:mm").format(new Date(System.currentTimeMillis() - 3600000L));
		c.pause().resume();
		TestServer.settle(500);
		assertEquals(before, server.requestCount(WEATHER + HAIDIAN));
		Field lastSync = LargeWeatherActivity.class.getDeclaredField("lastSyncTime");
		lastSync.setAccessible(true);
		lastSync.setLong(main, System.currentTimeMillis() - 601000L);
		int other = server.requestCount(WEATHER + GUANGZHOU);
		c.pause().resume();
		await(() -> server.requestCount(WEATHER + HAIDIAN) == before + 1);
		// the other city's report is fresh: not fetched again
		assertEquals(other, server.requestCount(WEATHER + GUANGZHOU));
	}

	@Test
	public void returningFromSettingsWithNewsOnFetchesTheNewsTitles() throws Exception {
		LargeWeatherActivity main = mainWithTwoCities();
		main.onActivityResult(9, 101, null);
		List<?> news = await(() -> {
			List<?> l = WeatherDataManager.getNewsList(cr);
			return l != null && !l.isEmpty() ? l : null;
		});
		assertTrue(get("/mservices/weather/v2/news.action").contains(((NewsItem) news.get(0)).title));
	}

	// first run with no city

	@Test
	public void firstRunTakesTheCitiesOfTheUsersServerProfile() throws Exception {
		signedIn();
		get("/mservices/weather/user/pref-update.action?citycodes=" + GUANGZHOU + "," + HAIDIAN + "&temperatureunit=C&alpha=50");
		LargeWeatherActivity main = start().get();
		awaitShown(main, GUANGZHOU);
		assertEquals("[" + GUANGZHOU + ", " + HAIDIAN + "]", dbCodes(cr));
		assertEquals(2, LargeWeatherActivity.getPageCount(main));
	}

	@Test
	public void firstRunWithAnEmptyProfileShowsTheCurrentCity() throws Exception {
		signedIn();
		LargeWeatherActivity main = start().get();
		String beijing = "101010100";
		await(() -> dbCodes(cr).equals("[" + beijing + "]"));
		awaitShown(main, beijing);
		assertEquals("Beijing", WidgetSettingStore.getSetting(cr, "groupwidget", "last_city_name"));
	}

	@Test
	public void firstRunFindsASavedCityNameWithASpace() throws Exception {
		signedIn();
		WidgetSettingStore.putSetting(cr, "groupwidget", "last_city_name", "Haidian ");
		LargeWeatherActivity main = start().get();
		await(() -> dbCodes(cr).equals("[" + HAIDIAN + "]"));
		awaitShown(main, HAIDIAN);
	}

	@Test
	public void weatherActivityFirstRunFindsASavedCityNameWithASpace() throws Exception {
		signedIn();
		WidgetSettingStore.putSetting(cr, "groupwidget", "last_city_name", "Haidian ");
		Robolectric.buildActivity(WeatherActivity.class, new Intent(app, WeatherActivity.class)).setup();
		await(() -> dbCodes(cr).equals("[" + HAIDIAN + "]"));
	}

	@Test
	public void firstRunWhenTheCurrentCityIsUnknownOpensTheProvinceList() {
		signedIn();
		WidgetSettingStore.putSetting(cr, "groupwidget", "last_city_name", "Atlantis");
		LargeWeatherActivity main = start().get();
		Intent next = nextStarted(main);
		assertEquals(ProvinceActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("null", dbCodes(cr));
	}

	// share

	@Test
	public void shareFillsAnSmsWithTheShownForecast() throws Exception {
		LargeWeatherActivity main = mainWithTwoCities();
		menu(main, 2);
		Intent sms = nextStarted(main);
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto", sms.getData().getScheme());
		String body = sms.getStringExtra("sms_body");
		List<String> haidian = serverWeather(HAIDIAN);
		assertTrue(body, body.contains("Haidian") && body.contains(haidian.get(0)));
		for (String day : haidian.subList(2, 6)) {
			assertTrue(day + " in " + body, body.contains(day));
		}
	}

	// the grid menu and the failure message

	@Test
	public void eachGridMenuItemOpensWhatItsLabelSays() throws Exception {
		LargeWeatherActivity main = mainWithTwoCities();
		menu(main, 0);
		assertEquals(ProvinceActivity.class.getName(), nextStarted(main).getComponent().getClassName());
		menu(main, 3);
		Intent discuss = nextStarted(main);
		assertEquals(oms.weather.view.webview.Discuss.class.getName(), discuss.getComponent().getClassName());
		assertEquals(JsDataParam.getAccountPassport(cr), discuss.getStringExtra("passport"));
		menu(main, 4);
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertTrue(TestServer.texts(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView())
				.contains(main.getString(R.string.about_version)));
		menu(main, 5);
		assertEquals(DelCityActivity.class.getName(), nextStarted(main).getComponent().getClassName());
		menu(main, 6);
		assertEquals(SettingActivity3.class.getName(), nextStarted(main).getComponent().getClassName());
		menu(main, 7);
		assertEquals(main.getString(R.string.help),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertFalse(LargeWeatherActivity.getMenuDialog(main).isShowing());
	}

	/** Hands the main screen a city the user picked on the add-city screens. */
	private static void added(LargeWeatherActivity main, String code, String name, String ename) {
		Intent picked = new Intent().putExtra("add_del", 0).putExtra("add_del_name", name).putExtra("city_code", code)
				.putExtra("city_ename", ename);
		main.onActivityResult(10, Activity.RESULT_OK, picked);
	}

	@Test
	public void theFirstStartOffersAHomeScreenShortcutOnce() throws Exception {
		LargeWeatherActivity main = mainWithTwoCities();
		android.app.AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(main.getString(R.string.open_wxclock_Info_confirm), shadowOf(offer).getMessage().toString());
		offer.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		List<Intent> sent = shadowOf((android.app.Application) app).getBroadcastIntents();
		Intent install = sent.get(sent.size() - 1);
		assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", install.getAction());
		assertEquals(WeatherApp.class.getName(),
				((Intent) install.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT)).getComponent().getClassName());
		ShadowAlertDialog.reset();
		start();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void anUnknownCityOrAnUnreachableServerShowsTheFailureMessage() throws Exception {
		LargeWeatherActivity main = mainWithTwoCities();
		String failed = app.getString(R.string.get_data_failed);
		int asked = server.requestCount(WEATHER + "109999999"), zhuhai = server.requestCount(WEATHER + "101280701");
		added(main, "109999999", "无名", "Nowhere");
		await(() -> ShadowToast.showedToast(failed) && server.requestCount(WEATHER + "109999999") == asked + 1);
		assertEquals(2, LargeWeatherActivity.getCurPage(main));

		ShadowToast.reset();
		ConfigProvider.putConfValue(cr, "wgroupname", "server_host", "127.0.0.1:1");
		TestServer.resetSingleton(app.weather.AppProperties.class);
		added(main, "101280701", "珠海", "Zhuhai");
		await(() -> ShadowToast.showedToast(failed));
		assertEquals(zhuhai, server.requestCount(WEATHER + "101280701"));
	}

	// rules the jobs rest on

	@Test
	public void aFahrenheitProfileShowsTheTemperaturesConverted() throws Exception {
		signedIn();
		get("/mservices/weather/user/pref-update.action?citycodes=" + HAIDIAN + "&temperatureunit=F&alpha=50");
		LargeWeatherActivity main = start().get();
		List<String> haidian = serverWeather(HAIDIAN);
		String f = String.valueOf(CommonUtils.toFahrenheit(Integer.parseInt(haidian.get(0))));
		await(() -> f.equals(shownTemp(main)));
		assertEquals(main.getString(R.string.unit_fahrenheit), LargeWeatherActivity.getPageOneViews(main).unitText.getText());
	}

	@Test
	public void aRefusedPassportSignsInAgainWithoutAFailureMessage() {
		String user = signedIn();
		// a passport the server no longer accepts
		ConfigProvider.putConfValue(cr, "account", "passport", "borqsPassport=expired");
		HttpUtils.getInstance(app).setCookies("borqsPassport=expired");
		int logons = server.requestCount("/mservices/phone/secure/logon");
		start();
		String renewed = await(() -> {
			String p = JsDataParam.getAccountPassport(cr);
			return p != null && !p.endsWith("=expired") ? p : null;
		});
		assertTrue(server.requestCount("/mservices/phone/secure/logon") > logons);
		assertEquals(user, server.userOf(renewed.substring(renewed.indexOf('=') + 1)));
		assertFalse(ShadowToast.showedToast(app.getString(R.string.get_data_failed)));
	}

	// WeatherActivity, started directly

	@Test
	public void weatherActivityShowsTheSavedCityAndRefreshesIt() throws Exception {
		signedIn();
		saveTwoCities();
		WeatherActivity wa = Robolectric.buildActivity(WeatherActivity.class,
				new Intent(app, WeatherActivity.class)).setup().get();
		TextView temp = (TextView) wa.findViewById(0x7f0a000b);
		String haidian = serverWeather(HAIDIAN).get(0);
		String serverHumidity = serverHumidity(HAIDIAN);
		TextView humidity = (TextView) wa.findViewById(0x7f0a0010);
		await(() -> temp.getText().toString().startsWith(haidian) && humidity.getText().toString().endsWith(serverHumidity));
		// the label keeps its trailing space: the screen appends the value directly
		assertEquals("Humidity: " + serverHumidity, humidity.getText().toString());
		int before = server.requestCount(WEATHER + HAIDIAN);
		wa.onOptionsItemSelected(new RoboMenuItem(3));
		await(() -> server.requestCount(WEATHER + HAIDIAN) == before + 1);
	}

	@Test
	public void weatherActivitySwitchesToTheNextCityAndSharesIt() throws Exception {
		signedIn();
		saveTwoCities();
		WeatherActivity wa = Robolectric.buildActivity(WeatherActivity.class,
				new Intent(app, WeatherActivity.class)).setup().get();
		TextView temp = (TextView) wa.findViewById(0x7f0a000b);
		String guangzhou = serverWeather(GUANGZHOU).get(0);
		await(() -> ((AccountConfig) WeatherActivity.getCityCache(wa).items.get(1)).accountInfo.dateTime.length() > 0);
		wa.onKeyDown(android.view.KeyEvent.KEYCODE_DPAD_LEFT, new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN,
				android.view.KeyEvent.KEYCODE_DPAD_LEFT));
		frames(1500);
		await(() -> temp.getText().toString().startsWith(guangzhou));
		wa.onOptionsItemSelected(new RoboMenuItem(6));
		String body = nextStarted(wa).getStringExtra("sms_body");
		assertTrue(body, body.startsWith("Guangzhou") && body.contains(guangzhou + "°C"));
	}
}
