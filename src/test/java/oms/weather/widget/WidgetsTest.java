package oms.weather.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioGroup;
import android.widget.RemoteViews;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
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
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import app.weather.AccountConfig;
import app.weather.ColorRadioListener;
import app.weather.ConfigProvider;
import app.weather.DataConnectionManager;
import app.weather.HttpUtils;
import app.weather.NewsItem;
import app.weather.NewsTaskManager;
import app.weather.R;
import app.weather.TestServer;
import app.weather.WeatherApp;
import app.weather.WeatherDataManager;
import app.weather.WidgetSettingStore;
import app.weather.WidgetUtils;
import oms.weather.network.change.NetworkChange;
import oms.weather.widget.four.one.FourOneConfigure;
import oms.weather.widget.four.one.FourOneWidget;
import oms.weather.widget.viewSet.ColorPicker;
import oms.weather.widget.viewSet.WidgetViewSet;
import standin.WeatherServer;

/** The home-screen widgets, their update service, configure screens, receivers and providers, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WidgetsTest.RecordingWidgetManager.class)
public class WidgetsTest {

	/** Robolectric drops what updateAppWidget(ComponentName, RemoteViews) pushes: this shadow keeps it and shows it on the placed widgets. */
	@Implements(AppWidgetManager.class)
	public static class RecordingWidgetManager extends ShadowAppWidgetManager {
		static final Map<String, RemoteViews> pushed = new HashMap<>();

		@Implementation
		protected void updateAppWidget(ComponentName provider, RemoteViews views) {
			pushed.put(provider.getClassName(), views);
			updateAppWidget(getAppWidgetIds(provider), views);
		}
	}

	private Application app;
	private ContentResolver cr;
	private WeatherServer server;
	private ServiceController<WeatherUpdateService> service;
	private int startId;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		cr = app.getContentResolver();
		RecordingWidgetManager.pushed.clear();
		WidgetUtils.context = null;
		WeatherApp.storageDir = null;
		server = TestServer.start();
		TestServer.resetSingleton(HttpUtils.class);
		WidgetSettingStore.putSetting(cr, "groupwidget", "show_news", "0");
	}

	/** An account on the server that has saved Beijing and Shanghai, signed in on this phone. */
	private void signInWithTwoSavedCities() throws Exception {
		server.addAccount("widgets", "secret");
		HttpURLConnection logon = open("/mservices/phone/secure/logon.action");
		logon.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString("widgets:secret".getBytes(StandardCharsets.UTF_8)));
		Matcher m = Pattern.compile("<passport>(\\w+)</passport>").matcher(read(logon));
		assertTrue(m.find());
		HttpURLConnection update = open("/mservices/weather/user/pref-update.action?citycodes=101010100,101020100");
		update.setRequestProperty("Cookie", "borqsPassport=" + m.group(1));
		read(update);
		ConfigProvider.putConfValue(cr, "account", "passport", "borqsPassport=" + m.group(1));
		TestServer.resetSingleton(HttpUtils.class);
	}

	/** Lets the queued tasks finish, so that none writes into the next test's data. */
	@After
	public void tearDown() throws Exception {
		long end = System.currentTimeMillis() + 15000;
		do {
			ShadowLooper.idleMainLooper();
			Thread.sleep(20);
		} while (NewsTaskManager.getInstance(app).getTaskCount() > 0 && System.currentTimeMillis() < end);
		ShadowLooper.idleMainLooper();
		if (service != null) {
			service.destroy();
		}
	}

	// ---------------------------------------------------------------- jobs

	@Test
	public void eachWidgetKindAddedAndConfiguredShowsTheSavedCityFromTheServer() throws Exception {
		View big = addAndConfigure(WeatherForecastWidget.class, WeatherForecastConfigure.class, R.layout.weather_widget_provider);
		View small = addAndConfigure(SmallWeatherForecastWidget.class, SmallWeatherForecastConfigure.class, R.layout.small_weather_widget_provider);
		View fourOne = addAndConfigure(FourOneWidget.class, FourOneConfigure.class, R.layout.widget_provider_4x1);
		String city = cityEnglishName(firstCityCode());
		assertEquals(city, text(big, R.id.city_widget));
		assertEquals(city, text(small, R.id.city_swidget));
		assertEquals(city, text(fourOne, R.id.city));
		// Tapping the weather opens the app on this widget's page.
		Intent open = shadowOf(clickOf(WeatherForecastWidget.class, R.id.right_widget)).getSavedIntent();
		assertEquals(WeatherApp.class.getName(), open.getComponent().getClassName());
		assertEquals("rwb", open.getDataString());
	}

	@Test
	public void tappingTheCityShowsTheNextSavedCity() throws Exception {
		View widget = addAndConfigure(WeatherForecastWidget.class, WeatherForecastConfigure.class, R.layout.weather_widget_provider);
		assertTrue("the account holds two cities", WeatherDataManager.getCityCodes(cr).size() >= 2);
		String second = (String) WeatherDataManager.getCityCodes(cr).get(1);

		clickOf(WeatherForecastWidget.class, R.id.left_widget).send();
		String temperature = serverTemperature(second);
		pumpUntil(() -> cityEnglishName(second).equals(text(widget, R.id.city_widget))
				&& temperature.equals(text(widget, R.id.temperature_widget)));
		assertEquals("1", WidgetSettingStore.getSetting(cr, "groupshare", "current_index"));
	}

	@Test
	public void screenOnFetchesTheWeatherAgain() throws Exception {
		View widget = addAndConfigure(WeatherForecastWidget.class, WeatherForecastConfigure.class, R.layout.weather_widget_provider);
		String code = firstCityCode();
		// The stored weather is old and wrong: screen-on must fetch it again and redraw.
		setStoredWeather(code, -40, "11-01-01 00:00");
		app.sendBroadcast(new Intent(app, WeatherForecastWidget.class).setAction("oms.weather.widget.action.START_UPDATE_WIDGET"));
		pumpUntil(() -> "-40".equals(text(widget, R.id.temperature_widget)));
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		pumpUntil(() -> serverTemperatureQuiet(code).equals(text(widget, R.id.temperature_widget)));
	}

	@Test
	public void aConnectivityChangeAsksForNewDataOnlyWhenConnected() {
		WidgetSettingStore.putSetting(cr, "groupwidget", "install_widget", "true");
		startService(new Intent(app, WeatherUpdateService.class).putExtra("action_type", 0));
		app.sendBroadcast(connectivity(NetworkInfo.DetailedState.DISCONNECTED, NetworkInfo.State.DISCONNECTED));
		ShadowLooper.idleMainLooper();
		assertFalse(NetworkChange.connected);
		assertFalse(refreshAsked());
		app.sendBroadcast(connectivity(NetworkInfo.DetailedState.CONNECTED, NetworkInfo.State.CONNECTED));
		ShadowLooper.idleMainLooper();
		assertTrue(NetworkChange.connected);
		assertTrue(refreshAsked());
	}

	private static Intent connectivity(NetworkInfo.DetailedState detailed, NetworkInfo.State state) {
		return new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NETWORK_INFO,
				ShadowNetworkInfo.newInstance(detailed, ConnectivityManager.TYPE_MOBILE, 0, true, state));
	}

	private boolean refreshAsked() {
		for (Intent sent : shadowOf(app).getBroadcastIntents()) {
			if ("oms.weather.widget.action.REFLESH_CITY_DATA".equals(sent.getAction()) && sent.getIntExtra("action_type", 0) == 3) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void widgetLookRedrawsTheRunningWidgetAndResetBringsTheDefaultBack() throws Exception {
		saveCity("101010100", "北京", "Beijing");
		int id = shadowOf(AppWidgetManager.getInstance(app)).createWidget(WeatherForecastWidget.class, R.layout.weather_widget_provider);
		runServices();
		WeatherUpdateService running = service.get();

		ActivityController<WidgetViewSet> screen = Robolectric.buildActivity(WidgetViewSet.class).setup();
		WidgetViewSet viewSet = screen.get();
		app.weather.WidgetSeekBarListener listener = new app.weather.WidgetSeekBarListener(viewSet);
		// onProgressChanged(fromUser = false) is ignored: the user moves the bars.
		for (int[] bar : new int[][] {{R.id.seekBarRed, 200}, {R.id.seekBarAlpha, 100}}) {
			SeekBar seekBar = (SeekBar) viewSet.findViewById(bar[0]);
			seekBar.setProgress(bar[1]);
			listener.onProgressChanged(seekBar, bar[1], true);
		}
		((RadioGroup) viewSet.findViewById(R.id.foreRadioGroup)).check(R.id.blackRadioButton);
		viewSet.onBackPressed();
		screen.pause();
		pumpUntil(() -> background(id, 100, Color.rgb(200, 0, 0)));
		assertEquals(Color.BLACK, ((TextView) shadowOf(AppWidgetManager.getInstance(app)).getViewFor(id).findViewById(R.id.city_widget)).getCurrentTextColor());

		screen = Robolectric.buildActivity(WidgetViewSet.class).setup();
		shadowOf(screen.get()).clickMenuItem(1);
		screen.get().onBackPressed();
		screen.pause();
		pumpUntil(() -> background(id, 156, Color.BLACK));
		assertTrue("the same service redrew", running == service.get());
	}

	/** Whether the big widget's background shows the alpha and colour. */
	private boolean background(int id, int alpha, int color) {
		android.widget.ImageView bg = (android.widget.ImageView) shadowOf(AppWidgetManager.getInstance(app)).getViewFor(id).findViewById(R.id.bbg_icon);
		return bg.getImageAlpha() == alpha && bg.getColorFilter() != null
				&& ((android.graphics.PorterDuffColorFilter) bg.getColorFilter()).getColor() == color;
	}

	@Test
	public void bothProvidersAnswerQueriesWithTheStoredRows() {
		saveCity("101010100", "北京", "Beijing");
		WidgetSettingStore.putSetting(cr, "groupshare", "temp_unit", "1");
		WidgetSettingStore.putSetting(cr, "groupshare", "temp_unit", "0");

		try (Cursor c = cr.query(WidgetSettingStore.settingUri, null, "confgroup=? and name=?", new String[] {"groupshare", "temp_unit"}, null)) {
			assertEquals("an upsert keeps one row", 1, c.getCount());
			c.moveToFirst();
			assertEquals("0", c.getString(c.getColumnIndexOrThrow("value")));
		}
		try (Cursor c = cr.query(Uri.parse("content://oms.weather/data/current/101010100"), null, null, null, null)) {
			assertEquals(1, c.getCount());
			c.moveToFirst();
			assertEquals("Beijing", c.getString(c.getColumnIndexOrThrow("eng_name")));
		}
		try (Cursor c = cr.query(Uri.parse("content://oms.weather/data/forecast/101010100"), null, null, null, null)) {
			assertEquals(5, c.getCount());
		}
	}

	@Test
	public void withNoCitySavedTheWidgetKeepsItsOwnEmptyText() {
		int id = shadowOf(AppWidgetManager.getInstance(app)).createWidget(WeatherForecastWidget.class, R.layout.weather_widget_provider);
		runServices();
		assertFalse(RecordingWidgetManager.pushed.containsKey(WeatherForecastWidget.class.getName()));
		View own = apply(new RemoteViews(app.getPackageName(), R.layout.weather_widget_provider));
		View shown = shadowOf(AppWidgetManager.getInstance(app)).getViewFor(id);
		assertEquals(text(own, R.id.city_widget), text(shown, R.id.city_widget));
	}

	@Test
	public void removingTheLastWidgetOfAKindResetsItsIndex() {
		WidgetSettingStore.putSetting(cr, "groupwidget", "install_widget", "true");
		WidgetSettingStore.putSetting(cr, "groupshare", "current_index", "2");
		new WeatherForecastWidget().onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED));
		assertEquals("0", WidgetSettingStore.getSetting(cr, "groupshare", "current_index"));
		assertEquals("false", WidgetSettingStore.getSetting(cr, "groupwidget", "install_widget"));
		WidgetSettingStore.putSetting(cr, "groupshare", "wgt4x1_idx", "2");
		new FourOneWidget().onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED));
		assertEquals("0", WidgetSettingStore.getSetting(cr, "groupshare", "wgt4x1_idx"));
		runServices();
		assertTrue("with no widget left the service stops", shadowOf(service.get()).isStoppedBySelf());
	}

	// ---------------------------------------------------------------- rules, branches and error paths

	@Test
	public void aCityWithoutForecastShowsTheDefaultView() {
		saveCity("101010100", "北京", "Beijing");
		cr.delete(Uri.parse("content://oms.weather/data/forecast/101010100"), null, null);
		shadowOf(AppWidgetManager.getInstance(app)).createWidget(WeatherForecastWidget.class, R.layout.weather_widget_provider);
		runServices();
		View widget = apply(RecordingWidgetManager.pushed.get(WeatherForecastWidget.class.getName()));
		assertEquals("Beijing", text(widget, R.id.city_widget));
		assertEquals("0", text(widget, R.id.temperature_widget));
		assertEquals("0~0", text(widget, R.id.widget_temperature_1));
	}

	@Test
	public void aManualRefreshWhileOfflineDrawsNothing() {
		saveCity("101010100", "北京", "Beijing");
		WidgetSettingStore.putSetting(cr, "groupwidget", "install_widget", "true");
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		startService(new Intent(app, WeatherUpdateService.class).setAction("oms.weather.widget.action.MANUAL_REFLESH_ACTION"));
		assertTrue(RecordingWidgetManager.pushed.isEmpty());
	}

	@Test
	public void aManualRefreshShowsUpdatingThenTheFetchedWeather() throws Exception {
		saveCity("101010100", "北京", "Beijing");
		WidgetSettingStore.putSetting(cr, "groupwidget", "install_widget", "true");
		startService(new Intent(app, WeatherUpdateService.class).setAction("oms.weather.widget.action.MANUAL_REFLESH_ACTION"));
		View widget = apply(RecordingWidgetManager.pushed.get(WeatherForecastWidget.class.getName()));
		assertEquals(app.getString(2131230744), text(widget, R.id.widget_mobee_news));
		// A tap while updating must still be an intent that can start the service.
		Intent started = shadowOf(clickOf(WeatherForecastWidget.class, R.id.widget_mobee_news)).getSavedIntent();
		assertNotNull(started.getComponent());
		assertEquals(WeatherUpdateService.class.getName(), started.getComponent().getClassName());
		String temperature = serverTemperature("101010100");
		pumpUntil(() -> temperature.equals(text(apply(RecordingWidgetManager.pushed.get(WeatherForecastWidget.class.getName())), R.id.temperature_widget)));
	}

	@Test
	public void theNewsLineShowsTheServersNewsInTurn() throws Exception {
		WidgetSettingStore.putSetting(cr, "groupwidget", "show_news", "1");
		addAndConfigure(WeatherForecastWidget.class, WeatherForecastConfigure.class, R.layout.weather_widget_provider);
		pumpUntil(() -> WeatherDataManager.getNewsList(cr) != null && WeatherDataManager.getNewsList(cr).size() >= 2);
		List<?> news = WeatherDataManager.getNewsList(cr);
		String first = ((NewsItem) news.get(0)).title, second = ((NewsItem) news.get(1)).title;
		pumpUntil(() -> {
			ShadowLooper.idleMainLooper(18, TimeUnit.SECONDS);
			return first.equals(text(apply(RecordingWidgetManager.pushed.get(WeatherForecastWidget.class.getName())), R.id.widget_mobee_news));
		});
		ShadowLooper.idleMainLooper(18, TimeUnit.SECONDS);
		assertEquals(second, text(apply(RecordingWidgetManager.pushed.get(WeatherForecastWidget.class.getName())), R.id.widget_mobee_news));
	}

	@Test
	public void theServiceReleasesItsConnectionOnce() throws Exception {
		Field count = DataConnectionManager.class.getDeclaredField("refCount");
		count.setAccessible(true);
		int before = count.getInt(DataConnectionManager.getInstance());
		startService(new Intent(app, WeatherUpdateService.class).putExtra("action_type", 0));
		startService(new Intent(app, WeatherUpdateService.class).putExtra("action_type", 0));
		service.destroy();
		service = null;
		assertEquals(before, count.getInt(DataConnectionManager.getInstance()));
	}

	@Test
	public void configureWithoutAWidgetIdIsCancelled() {
		Activity configure = Robolectric.buildActivity(WeatherForecastConfigure.class).setup().get();
		assertTrue(configure.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(configure).getResultCode());
	}

	@Test
	public void theColourPickerDrawsAndPicksAlongItsColours() {
		ColorPicker picker = new ColorPicker(app);
		picker.layout(0, 0, 800, 40);
		picker.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(800, 40, android.graphics.Bitmap.Config.ARGB_8888)));
		assertEquals(Color.BLACK, picker.colorAt(0));
		assertEquals(Color.RED, picker.colorAt(800 / 7f));
		assertEquals(Color.WHITE, picker.colorAt(800));
	}

	@Test
	public void theWhiteOptionGivesWhiteText() {
		WidgetViewSet viewSet = Robolectric.buildActivity(WidgetViewSet.class).setup().get();
		RadioGroup group = (RadioGroup) viewSet.findViewById(R.id.foreRadioGroup);
		new ColorRadioListener(viewSet).onCheckedChanged(group, R.id.whiteRadioButton);
		assertEquals(Color.WHITE, WidgetViewSet.getForegroundColor(viewSet));
		new ColorRadioListener(viewSet).onCheckedChanged(group, R.id.blackRadioButton);
		assertEquals(Color.BLACK, WidgetViewSet.getForegroundColor(viewSet));
	}

	@Test
	public void theSettingsProviderRejectsUnknownAddresses() {
		try {
			cr.query(Uri.parse("content://oms.weatehrwidget/nothing"), null, null, null, null);
			fail();
		} catch (IllegalArgumentException expected) {
		}
		ContentValues values = new ContentValues();
		values.put("confgroup", "g");
		try {
			cr.insert(Uri.parse("content://oms.weatehrwidget/setting/3"), values);
			fail();
		} catch (IllegalArgumentException expected) {
		}
	}

	@Test
	public void theWeatherProviderKeepsIconsInsideItsFolder() throws Exception {
		try (java.io.OutputStream out = cr.openOutputStream(WeatherDataManager.getIconUri("sunny"))) {
			out.write(7);
		}
		try (InputStream in = cr.openInputStream(WeatherDataManager.getIconUri("sunny"))) {
			assertEquals(7, in.read());
		}
		try {
			cr.openInputStream(Uri.parse("content://oms.weather/data/icon/..%2F..%2Fshared_prefs"));
			fail();
		} catch (FileNotFoundException expected) {
		}
	}

	// ---------------------------------------------------------------- helpers

	/** Places a widget of the kind, runs its configure screen as the host does, then lets the app fetch and draw. */
	private View addAndConfigure(Class<? extends android.appwidget.AppWidgetProvider> provider, Class<? extends Activity> configure, int layout)
			throws Exception {
		if (ConfigProvider.getConfValue(cr, "account", "passport") == null) {
			signInWithTwoSavedCities();
		}
		ShadowAppWidgetManager manager = shadowOf(AppWidgetManager.getInstance(app));
		int id = manager.createWidget(provider, layout);
		ActivityController<? extends Activity> screen = Robolectric.buildActivity(configure,
				new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)).setup();
		pumpUntil(() -> screen.get().isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(screen.get()).getResultCode());
		String code = firstCityCode();
		pumpUntil(() -> serverTemperatureQuiet(code).equals(textOrNull(manager.getViewFor(id), temperatureId(provider))));
		return manager.getViewFor(id);
	}

	private static int temperatureId(Class<?> provider) {
		return provider == WeatherForecastWidget.class ? R.id.temperature_widget
				: provider == SmallWeatherForecastWidget.class ? R.id.temperature_swidget : R.id.temperature;
	}

	private String firstCityCode() {
		return (String) WeatherDataManager.getCityCodes(cr).get(0);
	}

	private void saveCity(String code, String name, String ename) {
		WeatherDataManager.insertWeatherData(cr, AccountConfig.createAccountConfig(app, code, name, ename));
	}

	private void setStoredWeather(String code, int temp, String time) {
		ContentValues values = new ContentValues();
		values.put("temp_c", temp);
		values.put("current_date_time", time);
		cr.update(WeatherDataManager.getCurrentUri(code), values, null, null);
	}

	private String cityEnglishName(String code) {
		try (Cursor c = cr.query(WeatherDataManager.getCurrentUri(code), null, null, null, null)) {
			c.moveToFirst();
			return c.getString(c.getColumnIndexOrThrow("eng_name"));
		}
	}

	/** The current temperature the stand-in server gives for the city. */
	private String serverTemperature(String code) throws Exception {
		String xml = read(open("/mservices/weather/v2/weather.action?citycode=" + code));
		Matcher m = Pattern.compile("<condition>.*?<temperature>\\s*(-?\\d+)", Pattern.DOTALL).matcher(xml);
		assertTrue(xml, m.find());
		return m.group(1);
	}

	private HttpURLConnection open(String path) throws Exception {
		return (HttpURLConnection) new URL("http://127.0.0.1:" + server.getPort() + path).openConnection();
	}

	private static String read(HttpURLConnection c) throws Exception {
		try (InputStream in = c.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	private String serverTemperatureQuiet(String code) {
		try {
			return serverTemperature(code);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	private void startService(Intent intent) {
		if (service == null) {
			service = Robolectric.buildService(WeatherUpdateService.class, intent).create();
		}
		service.withIntent(intent).startCommand(0, ++startId);
	}

	/** Runs the service starts that the app asked for, as Android would. */
	private void runServices() {
		Intent intent;
		while ((intent = shadowOf(app).getNextStartedService()) != null) {
			if (WeatherUpdateService.class.getName().equals(intent.getComponent().getClassName())) {
				startService(intent);
			}
		}
	}

	/** Lets the task queue, the main looper and the started services run until the condition holds. */
	private void pumpUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			ShadowLooper.idleMainLooper();
			runServices();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out; pushed: " + RecordingWidgetManager.pushed.keySet());
			}
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** The PendingIntent that the last views pushed for the provider send when the view is tapped. */
	private static PendingIntent clickOf(Class<?> provider, int viewId) throws Exception {
		RemoteViews views = RecordingWidgetManager.pushed.get(provider.getName());
		assertNotNull("nothing pushed", views);
		PendingIntent found = null;
		for (Object action : (List<?>) field(views, "mActions")) {
			if (action.getClass().getSimpleName().equals("SetOnClickResponse") && (Integer) field(action, "mViewId") == viewId) {
				found = (PendingIntent) field(field(action, "mResponse"), "mPendingIntent");
			}
		}
		assertNotNull("no click on view " + viewId, found);
		return found;
	}

	private static Object field(Object o, String name) throws Exception {
		for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(o);
			} catch (NoSuchFieldException e) {
				// look in the superclass
			}
		}
		throw new NoSuchFieldException(name);
	}

	private View apply(RemoteViews views) {
		assertNotNull("nothing pushed", views);
		return views.apply(app, new FrameLayout(app));
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static String textOrNull(View root, int id) {
		View v = root == null ? null : root.findViewById(id);
		return v instanceof TextView ? ((TextView) v).getText().toString() : null;
	}
}
