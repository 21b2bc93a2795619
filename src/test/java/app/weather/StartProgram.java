package app.weather;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): Robolectric is the host. Starts the stand-in server on this machine, points the app
 * at it, launches the launcher activity WeatherApp, lets the app run its start-up, then prints the screen the user
 * sees and writes it to target/screen.png. Not part of the test run (its name doesn't end in Test).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartProgram {
	@Test
	public void start() throws Exception {
		TestServer.start();
		// The device: a SIM card, whose identity the app's automatic registration sends.
		android.telephony.TelephonyManager phone = (android.telephony.TelephonyManager) RuntimeEnvironment
				.getApplication().getSystemService(android.content.Context.TELEPHONY_SERVICE);
		org.robolectric.Shadows.shadowOf(phone).setSubscriberId(System.getProperty("start.imsi", "460001234567890"));
		org.robolectric.Shadows.shadowOf(phone).setDeviceId("353000000000001");
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName(RuntimeEnvironment.getApplication(), WeatherApp.class.getName());
		Activity shown = TestServer.launch(launcher, Long.getLong("start.millis", 8000));
		System.out.println("Screen: " + shown.getClass().getName());
		System.out.print(TestServer.texts(shown));
		android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("Dialog:");
			System.out.print(TestServer.texts(dialog.getWindow().getDecorView()));
		}
		TestServer.screenshot(shown, "target/screen.png");
		System.out.println("Picture: target/screen.png");
	}
}
