package oms.weather.view;

import static oms.weather.view.CityScreens.addCity;
import static oms.weather.view.CityScreens.await;
import static oms.weather.view.CityScreens.menu;
import static oms.weather.view.CityScreens.nextStarted;
import static oms.weather.view.CityScreens.openMain;
import static oms.weather.view.CityScreens.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.preference.ListPreference;
import android.widget.ListView;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import app.weather.CommonUtils;
import app.weather.FeatureSettings;
import app.weather.R;
import app.weather.RuntimeData;
import app.weather.StringUtils;
import app.weather.TestServer;
import app.weather.WeatherApp;
import standin.WeatherServer;

/** Settings: temperature unit, update frequency and news, read back by the code that uses them. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	private WeatherServer server;

	@Before
	public void setUp() {
		server = TestServer.start();
	}

	/** Taps the setting with the key, then the entry with the value in the list it opens. */
	private static ListPreference choose(SettingActivity3 settings, String key, String value) {
		ListView list = settings.getListView();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (list.getAdapter().getItem(i) instanceof ListPreference
					&& key.equals(((ListPreference) list.getAdapter().getItem(i)).getKey())) {
				ListPreference pref = (ListPreference) list.getAdapter().getItem(i);
				list.performItemClick(null, i, i);
				AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
				int item = Arrays.asList(pref.getEntryValues()).indexOf(value);
				dialog.getListView().performItemClick(null, item, item);
				// the click posts the dismiss on the dialog's window, which runs only once attached: run it here
				dialog.dismiss();
				ShadowLooper.idleMainLooper();
				return pref;
			}
		}
		throw new AssertionError("no setting " + key);
	}

	private static ActivityController<SettingActivity3> openSettings() {
		return Robolectric.buildActivity(SettingActivity3.class).setup();
	}

	@Test
	public void fahrenheitConvertsTheMainScreenAndTheProfile() {
		signIn(server, "su1");
		LargeWeatherActivity main = openMain();
		addCity(main, "Shanghai", "Shanghai");
		int celsius = Integer.parseInt(LargeWeatherActivity.getPageOneViews(main).currentTemp.getText().toString());

		Intent toSettings = menu(main, 6);
		ActivityController<SettingActivity3> settings = Robolectric.buildActivity(SettingActivity3.class, toSettings).setup();
		ListPreference unit = choose(settings.get(), "key_units", "1");
		assertEquals(settings.get().getString(R.string.units_imperial), unit.getEntry());
		settings.pause();
		shadowOf(main).receiveResult(toSettings, shadowOf(settings.get()).getResultCode(), null);
		TestServer.settle(1000);

		assertEquals(String.valueOf(CommonUtils.toFahrenheit(celsius)),
				LargeWeatherActivity.getPageOneViews(main).currentTemp.getText().toString());
		assertEquals(main.getString(R.string.lab_degree_f), LargeWeatherActivity.getPageOneViews(main).unitText.getText().toString());
		assertEquals("F", await(() -> "F".equals(server.profileUnit("su1")) ? "F" : null));
	}

	@Test
	public void updateFrequencyIsReadBackAtTheNextStart() {
		signIn(server, "su3");
		ActivityController<SettingActivity3> settings = openSettings();
		assertEquals("30", ((ListPreference) settings.get().findPreference("key_update")).getValue());
		choose(settings.get(), "key_update", "60");
		settings.pause().stop().destroy();
		WeatherApp.updateFrequency = 0;
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName(RuntimeEnvironment.getApplication(), WeatherApp.class.getName());
		Intent main = nextStarted(Robolectric.buildActivity(WeatherApp.class, launcher).setup().get());
		assertEquals(LargeWeatherActivity.class.getName(), main.getComponent().getClassName());
		assertEquals(60, WeatherApp.updateFrequency);
		// a start from an address that the app does not know reads them too
		WeatherApp.updateFrequency = 0;
		nextStarted(Robolectric.buildActivity(WeatherApp.class, launcher.setData(Uri.parse("unknown"))).setup().get());
		assertEquals(60, WeatherApp.updateFrequency);
		assertEquals("60", ((ListPreference) openSettings().get().findPreference("key_update")).getValue());
	}

	@Test
	public void newsOffHidesNewsAndNewsOnFetchesTitles() {
		FeatureSettings features = new FeatureSettings(RuntimeEnvironment.getApplication());
		ActivityController<SettingActivity3> settings = openSettings();
		choose(settings.get(), "key_newscontrol", "0");
		assertFalse(features.isNewsEnabled());
		assertEquals(Activity.RESULT_OK, shadowOf(settings.get()).getResultCode());

		signIn(server, "su2");
		LargeWeatherActivity main = openMain();
		Intent toSettings = menu(main, 6);
		SettingActivity3 again = Robolectric.buildActivity(SettingActivity3.class, toSettings).setup().get();
		choose(again, "key_newscontrol", "1");
		assertTrue(features.isNewsEnabled());
		assertEquals(101, shadowOf(again).getResultCode());
		int before = server.requestCount("/mservices/weather/v2/news.action");
		shadowOf(main).receiveResult(toSettings, 101, null);
		await(() -> server.requestCount("/mservices/weather/v2/news.action") > before);
	}

	@Test
	public void apnChoiceOnOPhoneIsUsedForTheConnection() {
		RuntimeData platform = RuntimeData.getInstance();
		boolean android = platform.isAndroid;
		int sdk = platform.sdkVersion;
		platform.isAndroid = false;
		platform.sdkVersion = 7;
		try {
			SettingActivity3 settings = openSettings().get();
			ListPreference apn = choose(settings, "key_apn", "wap");
			assertEquals(Arrays.asList("internet", "wap"), Arrays.asList(apn.getEntries()));
			assertEquals("wap", new StringUtils(settings).getApnType());
		} finally {
			platform.isAndroid = android;
			platform.sdkVersion = sdk;
		}
		// on Android the choice isn't offered
		assertNull(openSettings().get().findPreference("key_apn"));
	}
}
