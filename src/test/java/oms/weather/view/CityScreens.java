package oms.weather.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.Window;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import app.weather.ConfigProvider;
import app.weather.R;
import app.weather.TestServer;
import app.weather.WeatherApp;
import oms.loginserver.view.RedirectActivity;
import oms.loginserver.view.account.LoginActivity;
import standin.WeatherServer;

/** Test helper for the city and settings screens: the user's steps on the main screen and the screens it opens. */
final class CityScreens {
	private CityScreens() {
	}

	/** Runs the main looper until the condition gives a value (the app's tasks run on their own threads). */
	static <T> T await(Supplier<T> condition) {
		return TestServer.await(condition);
	}

	static Intent nextStarted(Activity a) {
		return await(() -> shadowOf(a).getNextStartedActivity());
	}

	/** The texts of a view and its children, joined by spaces. */
	static String text(View v) {
		if (v instanceof TextView) {
			return ((TextView) v).getText().toString();
		}
		StringBuilder sb = new StringBuilder();
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				String t = text(((ViewGroup) v).getChildAt(i));
				sb.append(sb.length() > 0 && t.length() > 0 ? " " : "").append(t);
			}
		}
		return sb.toString();
	}

	/** The rows of a list as its adapter draws them (empty when the list has no adapter). */
	static List<String> rows(ListView list) {
		List<String> texts = new ArrayList<>();
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			texts.add(text(list.getAdapter().getView(i, null, list)));
		}
		return texts;
	}

	/** Waits for the row to appear and taps it. */
	static void click(ListView list, String row) {
		int i = await(() -> rows(list).contains(row) ? rows(list).indexOf(row) : null);
		list.performItemClick(null, i, i);
	}

	static void confirm() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	/** Signs in as a new user through the app's login screen, so that the server keeps the user's profile. */
	static void signIn(WeatherServer server, String user) {
		ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();
		server.addAccount(user, "pw1234");
		ConfigProvider.putConfValue(cr, "account", "logonname", user);
		ConfigProvider.putConfValue(cr, "account", "userpassword", "pw1234");
		ConfigProvider.putConfValue(cr, "account", "is_temp", "0");
		// the way the start opens it: the account redirect, which also fetches the server's configuration
		Intent redirect = new Intent(RuntimeEnvironment.getApplication(), RedirectActivity.class).putExtra("confgroup", "account");
		RedirectActivity ra = Robolectric.buildActivity(RedirectActivity.class, redirect).setup().get();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, nextStarted(ra)).setup().get();
		await(login::isFinishing);
		assertNotNull(ConfigProvider.getConfValue(cr, "account", "passport"));
	}

	/** The main screen as the start command opens it, once its first-run work is done. */
	static LargeWeatherActivity openMain() {
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName(RuntimeEnvironment.getApplication(), WeatherApp.class.getName());
		Intent main = nextStarted(Robolectric.buildActivity(WeatherApp.class, launcher).setup().get());
		assertEquals(LargeWeatherActivity.class.getName(), main.getComponent().getClassName());
		LargeWeatherActivity activity = Robolectric.buildActivity(LargeWeatherActivity.class, main).setup().get();
		TestServer.settle(3000);
		// with no city yet, the main screen may open the province list by itself
		Intent started = shadowOf(activity).peekNextStartedActivity();
		if (started != null && started.getComponent().getClassName().equals(ProvinceActivity.class.getName())) {
			shadowOf(activity).getNextStartedActivity();
		}
		return activity;
	}

	/** Presses the SEARCH key on the main screen and returns the province screen it opens. */
	static ProvinceActivity openProvinces(LargeWeatherActivity main) {
		main.onKeyDown(KeyEvent.KEYCODE_SEARCH, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SEARCH));
		return Robolectric.buildActivity(ProvinceActivity.class, nextStarted(main)).setup().get();
	}

	/** Picks the city on the add-city screen the province screen opened, and hands the result back to the main screen. */
	static void pick(LargeWeatherActivity main, ProvinceActivity pa, Intent toCities, String city) {
		AddCityActivity ac = Robolectric.buildActivity(AddCityActivity.class, toCities).setup().get();
		click((ListView) ac.findViewById(android.R.id.list), city);
		confirm();
		assertTrue(ac.isFinishing());
		shadowOf(pa).receiveResult(toCities, shadowOf(ac).getResultCode(), shadowOf(ac).getResultIntent());
		assertTrue(pa.isFinishing());
		shadowOf(main).receiveResult(pa.getIntent(), shadowOf(pa).getResultCode(), shadowOf(pa).getResultIntent());
		TestServer.settle(2000);
	}

	/** Adds a city from a province's list. */
	static void addCity(LargeWeatherActivity main, String province, String city) {
		ProvinceActivity pa = openProvinces(main);
		click((ListView) pa.findViewById(R.id.property_list), province);
		pick(main, pa, nextStarted(pa), city);
	}

	/** Opens the main screen's menu and taps an item; returns what it starts. */
	static Intent menu(LargeWeatherActivity main, int item) {
		// the system's part of the MENU key: create the options menu once, then report it opened
		Menu options = new RoboMenu(main);
		main.onCreateOptionsMenu(options);
		main.onMenuOpened(Window.FEATURE_OPTIONS_PANEL, options);
		((GridView) LargeWeatherActivity.getMenuDialog(main).findViewById(R.id.mainMenu)).performItemClick(null, item, item);
		return nextStarted(main);
	}
}
