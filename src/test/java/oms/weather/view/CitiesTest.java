package oms.weather.view;

import static oms.weather.view.CityScreens.addCity;
import static oms.weather.view.CityScreens.await;
import static oms.weather.view.CityScreens.click;
import static oms.weather.view.CityScreens.confirm;
import static oms.weather.view.CityScreens.menu;
import static oms.weather.view.CityScreens.nextStarted;
import static oms.weather.view.CityScreens.openMain;
import static oms.weather.view.CityScreens.openProvinces;
import static oms.weather.view.CityScreens.pick;
import static oms.weather.view.CityScreens.rows;
import static oms.weather.view.CityScreens.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import app.weather.AppProperties;
import app.weather.ConfigProvider;
import app.weather.R;
import app.weather.TestServer;
import standin.WeatherServer;

/** City management against the stand-in server: add by province list and by keyword, search history, delete. */
@RunWith(RobolectricTestRunner.class)
public class CitiesTest {
	private static final String CITIES = "/mservices/weather/v2/cities.action";
	private WeatherServer server;
	private ContentResolver cr;

	@Before
	public void setUp() {
		server = TestServer.start();
		cr = RuntimeEnvironment.getApplication().getContentResolver();
	}

	/** The 5-day lows and highs the server gives for a city. */
	private List<String> serverForecast(String code) throws Exception {
		String xml;
		try (InputStream in = new URL("http://127.0.0.1:" + server.getPort()
				+ "/mservices/weather/v2/weather.action?citycode=" + code).openStream()) {
			xml = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		List<String> days = new ArrayList<>();
		Matcher m = Pattern.compile("<low>(-?\\d+)</low><high>(-?\\d+)</high>").matcher(xml);
		while (m.find()) {
			days.add(m.group(1) + "~" + m.group(2));
		}
		return days;
	}

	/** The 5-day lows and highs the app stored for a city. */
	private List<String> storedForecast(String code) {
		List<String> days = new ArrayList<>();
		try (Cursor c = cr.query(Uri.parse("content://oms.weather/data/forecast/" + code), new String[] {"low", "high"},
				null, null, "week_id")) {
			while (c.moveToNext()) {
				days.add(c.getInt(0) + "~" + c.getInt(1));
			}
		}
		return days;
	}

	private String storedTemperature(String code) {
		try (Cursor c = cr.query(Uri.parse("content://oms.weather/data/current/" + code), new String[] {"temp_c"},
				null, null, null)) {
			return c.moveToFirst() ? c.getString(0) : null;
		}
	}

	/** Types a keyword into the province screen's search box and presses its search button. */
	private static Intent search(ProvinceActivity pa, String keyword) {
		pa.searchInput.performClick();
		pa.searchInput.setText(keyword);
		pa.findViewById(R.id.search_close_btn).performClick();
		return shadowOf(pa).getNextStartedActivity();
	}

	private static ListView cityList(Activity a) {
		return (ListView) a.findViewById(android.R.id.list);
	}

	@Test
	public void addsCitiesFromTwoProvincesAndByKeyword() throws Exception {
		signIn(server, "cu1");
		LargeWeatherActivity main = openMain();
		addCity(main, "Guangdong", "Shenzhen");
		addCity(main, "Shanghai", "Minhang");
		ProvinceActivity pa = openProvinces(main);
		Intent toCities = search(pa, "珠海");
		assertEquals("search_city", toCities.getStringExtra("action"));
		pick(main, pa, toCities, "Zhuhai(Guangdong,China)");

		for (String code : new String[] {"101280601", "101020200", "101280701"}) {
			assertEquals(code, serverForecast(code), storedForecast(code));
		}
		assertTrue(server.profileCityCodes("cu1").containsAll(Arrays.asList("101280601", "101020200", "101280701")));
		// the main screen shows the last city added, and lists all of them
		assertEquals(storedTemperature("101280701"), LargeWeatherActivity.getPageOneViews(main).currentTemp.getText().toString());
		String listed = rows((ListView) main.findViewById(R.id.forecastList)).toString();
		assertTrue(listed, listed.contains("Shenzhen") && listed.contains("Minhang") && listed.contains("Zhuhai"));
	}

	@Test
	public void keywordWithNoMatchShowsTheEmptyResult() {
		ProvinceActivity pa = Robolectric.buildActivity(ProvinceActivity.class).setup().get();
		Intent toCities = search(pa, "nowhere");
		assertTrue(toCities.getStringExtra("keyword").equals("nowhere"));
		AddCityActivity ac = Robolectric.buildActivity(AddCityActivity.class, toCities).setup().get();
		assertEquals(ac.getString(R.string.toast_no_results_to_show), await(ShadowToast::getTextOfLatestToast));
		assertEquals(0, cityList(ac).getAdapter().getCount());
	}

	@Test
	public void deletingACityRemovesItsRowsAndTheServersCopy() {
		signIn(server, "cu2");
		LargeWeatherActivity main = openMain();
		addCity(main, "Beijing", "Haidian");
		addCity(main, "Guangdong", "Guangzhou");
		assertTrue(server.profileCityCodes("cu2").contains("101010200"));

		Intent toDelete = menu(main, 5);
		DelCityActivity del = Robolectric.buildActivity(DelCityActivity.class, toDelete).setup().get();
		click(cityList(del), "Haidian");
		confirm();
		assertFalse(rows(cityList(del)).contains("Haidian"));
		del.finish();
		shadowOf(main).receiveResult(toDelete, Activity.RESULT_CANCELED, null);
		await(() -> !server.profileCityCodes("cu2").contains("101010200"));
		assertTrue(server.profileCityCodes("cu2").contains("101280101"));
		assertNull(storedTemperature("101010200"));
		assertTrue(storedForecast("101010200").isEmpty());
		String listed = rows((ListView) main.findViewById(R.id.forecastList)).toString();
		assertFalse(listed, listed.contains("Haidian"));
	}

	@Test
	public void searchHistoryKeepsTheLastTenKeywordsNewestFirst() {
		ActivityController<ProvinceActivity> first = Robolectric.buildActivity(ProvinceActivity.class).setup();
		for (int i = 1; i <= 11; i++) {
			search(first.get(), "k" + i);
		}
		search(first.get(), "k5");
		search(first.get(), "a keyword longer than thirty characters");
		// only blanks: the app asks for a keyword and starts no search
		assertNull(search(first.get(), "   "));
		assertEquals(first.get().getString(R.string.msg_input_keywords),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		first.pause().stop().destroy();

		ProvinceActivity pa = Robolectric.buildActivity(ProvinceActivity.class).setup().get();
		pa.searchInput.performClick();
		ListView history = (ListView) pa.findViewById(R.id.search_drop_down);
		assertEquals(View.VISIBLE, history.getVisibility());
		assertEquals(Arrays.asList("a keyword longer than thirty c", "k5", "k11", "k10", "k9", "k8", "k7", "k6", "k4", "k3"),
				rows(history));
		// a keyword from the history goes into the search box
		history.performItemClick(null, 1, 1);
		assertEquals("k5", pa.searchInput.getText().toString());
		assertEquals(View.INVISIBLE, history.getVisibility());
	}

	/** How many times the server was asked for the province list. */
	private int provinceFetches() {
		return server.requestCount(CITIES) - server.requestCount(CITIES + "?");
	}

	@Test
	public void provinceListIsKeptForAWeek() {
		int before = provinceFetches();
		ActivityController<ProvinceActivity> first = Robolectric.buildActivity(ProvinceActivity.class).setup();
		await(() -> rows((ListView) first.get().findViewById(R.id.property_list)).size() == 3);
		first.pause().stop().destroy();
		int fetched = provinceFetches();
		assertEquals(before + 1, fetched);

		ProvinceActivity again = Robolectric.buildActivity(ProvinceActivity.class).setup().get();
		assertEquals(Arrays.asList("Beijing", "Shanghai", "Guangdong"), rows((ListView) again.findViewById(R.id.property_list)));
		assertEquals(fetched, provinceFetches());

		String eightDaysAgo = new SimpleDateFormat("yy-MM-dd HH:mm").format(new Date(System.currentTimeMillis() - 8 * 86400000L));
		again.getSharedPreferences("ProvinceUpdateTime", 0).edit().putString("update_time", eightDaysAgo).commit();
		ProvinceActivity stale = Robolectric.buildActivity(ProvinceActivity.class).setup().get();
		await(() -> provinceFetches() == fetched + 1);
		assertEquals(3, await(() -> rows((ListView) stale.findViewById(R.id.property_list)).size() == 3 ? 3 : null).intValue());
	}

	@Test
	public void citiesOfAProvinceAreKeptForADay() {
		int before = server.requestCount(CITIES + "?province=10102");
		Intent shanghai = new Intent(RuntimeEnvironment.getApplication(), AddCityActivity.class).putExtra("action", "add_city")
				.putExtra("province_id", "10102").putExtra("province_name", "上海").putExtra("province_eng", "Shanghai");
		AddCityActivity first = Robolectric.buildActivity(AddCityActivity.class, shanghai).setup().get();
		await(() -> rows(cityList(first)).size() == 2);
		assertEquals(before + 1, server.requestCount(CITIES + "?province=10102"));

		AddCityActivity again = Robolectric.buildActivity(AddCityActivity.class, shanghai).setup().get();
		assertEquals(Arrays.asList("Shanghai", "Minhang"), rows(cityList(again)));
		assertEquals(before + 1, server.requestCount(CITIES + "?province=10102"));

		ContentValues old = new ContentValues();
		old.put("time", new SimpleDateFormat("yy-MM-dd HH:mm").format(new Date(System.currentTimeMillis() - 2 * 86400000L)));
		cr.update(Uri.parse("content://oms.weather/data/province/10102"), old, null, null);
		AddCityActivity stale = Robolectric.buildActivity(AddCityActivity.class, shanghai).setup().get();
		await(() -> server.requestCount(CITIES + "?province=10102") == before + 2 && rows(cityList(stale)).size() == 2);
	}

	@Test
	public void unreachableServerShowsTheFailureAndKeepsTheListEmpty() {
		ConfigProvider.putConfValue(cr, "wgroupname", "server_host", "127.0.0.1:1");
		TestServer.resetSingleton(AppProperties.class);
		Intent guangdong = new Intent(RuntimeEnvironment.getApplication(), AddCityActivity.class).putExtra("action", "add_city")
				.putExtra("province_id", "10128").putExtra("province_name", "广东").putExtra("province_eng", "Guangdong");
		AddCityActivity ac = Robolectric.buildActivity(AddCityActivity.class, guangdong).setup().get();
		assertEquals(ac.getString(R.string.toast_result_none), await(ShadowToast::getTextOfLatestToast));
		assertEquals(0, cityList(ac).getAdapter().getCount());
	}
}
