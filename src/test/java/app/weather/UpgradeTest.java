package app.weather;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Environment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import oms.weather.task.upgrade.DownloadService;
import oms.weather.upgrade.AutoUpgradeActivity;
import oms.weather.upgrade.UpgradePackageMng;
import oms.weather.view.BasicActivity;
import oms.weather.view.LargeWeatherActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import standin.WeatherServer;

/** The version check, the APK download and install, and UpgradePackageMng. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeTest {
	private Application app;
	private WeatherServer server;
	private boolean forceReload;
	private String storageDir;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		server = TestServer.start();
		TestServer.resetSingleton(HttpUtils.class);
		forceReload = WeatherApp.forceReload;
		storageDir = WeatherApp.storageDir;
		WeatherApp.forceReload = false;
		WeatherApp.storageDir = app.getFilesDir().getAbsolutePath();
	}

	@After
	public void tearDown() {
		// as they were, for the tests after these
		server.setClientVersion("01.00.00");
		WeatherApp.forceReload = forceReload;
		WeatherApp.storageDir = storageDir;
	}

	/** Starts the main screen, whose resume checks the server's version; returns the prompt naming that version, if shown. */
	private AlertDialog checkVersion(String serverVersion) {
		server.setClientVersion(serverVersion);
		Activity main = Robolectric.buildActivity(LargeWeatherActivity.class).setup().get();
		TestServer.settle(4000);
		return prompt(main, serverVersion);
	}

	/** The dialog of that screen (not of one left by an earlier test) naming the version. */
	private static AlertDialog prompt(Activity owner, String version) {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			Context c = d.getContext();
			while (c instanceof ContextWrapper && c != owner) {
				c = ((ContextWrapper) c).getBaseContext();
			}
			if (c == owner && d instanceof AlertDialog && String.valueOf(shadowOf((AlertDialog) d).getMessage()).contains(version)) {
				return (AlertDialog) d;
			}
		}
		return null;
	}

	/** Accepts the prompt; returns the intent of the DownloadService it starts. */
	private Intent accept(AlertDialog prompt) {
		while (shadowOf(app).getNextStartedActivity() != null) {
			// what the main screen started itself is not looked at here
		}
		shadowOf(app).clearStartedServices();
		prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestServer.settle(1000);
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(DownloadService.class.getName(), service.getComponent().getClassName());
		return service;
	}

	private void download(Intent service) {
		Robolectric.buildService(DownloadService.class, service).create().startCommand(0, 1);
		TestServer.settle(3000);
	}

	/** The next activity started within a few seconds, or null. */
	private Intent startedActivity() {
		for (int i = 0; i < 50; i++) {
			Intent started = shadowOf(app).getNextStartedActivity();
			if (started != null) {
				return started;
			}
			TestServer.settle(100);
		}
		return null;
	}

	@Test
	public void newerVersionIsOfferedDownloadedAndInstalled() throws Exception {
		AlertDialog prompt = checkVersion("99.00.00");
		assertNotNull(prompt);

		download(accept(prompt));
		File apk = new File(WeatherApp.storageDir + "/apkfile/mobeeweather.apk");
		assertArrayEquals(server.apkBytes(), Files.readAllBytes(apk.toPath()));
		Intent install = startedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals("file://" + apk.getPath(), install.getDataString());

		// The finished download is kept: accepting the same version again installs it without a download.
		prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals("file://" + apk.getPath(), startedActivity().getDataString());
		assertNull(shadowOf(app).getNextStartedService());
	}

	@Test
	public void theUpgradeScreenSavesExactlyTheServersFile() throws Exception {
		server.setClientVersion("99.00.00");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		WeatherApp.forceReload = true; // the screen runs no version check of its own
		Intent start = new Intent().putExtra("url", "http://127.0.0.1:" + server.getPort() + "/mclient/mobeeweather-99.00.00.apk");
		ActivityController<AutoUpgradeActivity> screen = Robolectric.buildActivity(AutoUpgradeActivity.class, start).setup();
		Intent install = TestServer.await(() -> shadowOf(screen.get()).getNextStartedActivity());
		assertEquals(UpgradePackageMng.class.getName(), install.getComponent().getClassName());
		assertArrayEquals(server.apkBytes(), Files.readAllBytes(new File(install.getStringExtra("oms.weather.pm.PackageFileName")).toPath()));
		screen.pause().stop().destroy();
	}

	@Test
	public void sameVersionIsNotOffered() {
		assertNull(checkVersion(CommonUtils.getAppVersion(app)));
		// the check did reach the server and was read
		assertNotNull(ConfigProvider.getConfValue(app.getContentResolver(), "versioninfo", "next_fetch_time"));
	}

	@Test
	public void olderVersionIsNotOfferedEvenWithAnApk() {
		WeatherApp.forceReload = true; // no check of its own: the result is handed in below
		LargeWeatherActivity main = Robolectric.buildActivity(LargeWeatherActivity.class).setup().get();
		Bundle result = new Bundle();
		result.putString("version", "00.99.99");
		result.putString("url", "http://127.0.0.1:" + server.getPort() + "/mclient/mobeeweather-00.99.99.apk");
		BasicActivity.showUpgradeDialog(main, result);
		assertNull(prompt(main, "00.99.99"));
	}

	@Test
	public void failedDownloadIsNotInstalled() {
		Intent service = accept(checkVersion("99.00.00"));
		server.setClientVersion("98.00.00"); // the server no longer has the offered APK
		download(service);
		assertNull(shadowOf(app).getNextStartedActivity());
		assertEquals(app.getString(R.string.download_upgrade_failure), shadowOf((NotificationManager) app
				.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0).tickerText);
		assertEquals("0", ConfigProvider.getConfValue(app.getContentResolver(), "versioninfo", "get_new_version_ok"));
	}

	private static Intent packageOperation(int type) {
		return new Intent(RuntimeEnvironment.getApplication(), UpgradePackageMng.class)
				.putExtra("oms.weather.pm.PackageOperationType", type);
	}

	@Test
	public void packageManagerListsLaunchablePackages() {
		ResolveInfo ri = new ResolveInfo();
		ri.activityInfo = new ActivityInfo();
		ri.activityInfo.applicationInfo = new ApplicationInfo();
		ri.activityInfo.applicationInfo.packageName = "oms.weatherwidget";
		ri.activityInfo.packageName = "oms.weatherwidget";
		ri.activityInfo.name = "oms.weatherwidget.Main";
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), ri);

		Activity mng = Robolectric.buildActivity(UpgradePackageMng.class, packageOperation(OperationType.QUERY_PACKAGES)).setup().get();
		assertTrue(mng.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(mng).getResultCode());
		ArrayList<String> list = shadowOf(mng).getResultIntent().getStringArrayListExtra("oms.weather.pm.PackageList");
		assertTrue(list.contains("oms.weatherwidget"));
	}

	@Test
	public void uninstallSucceedsOnlyWhenThePackageIsGone() {
		ShadowPackageManager pm = shadowOf(app.getPackageManager());
		for (boolean removed : new boolean[] {false, true}) {
			PackageInfo info = new PackageInfo();
			info.packageName = "oms.weatherwidget";
			pm.installPackage(info);
			Intent intent = packageOperation(OperationType.UNINSTALL).putExtra("oms.weather.pm.PackageName", "oms.weatherwidget")
					.putExtra("oms.weather.pm.PackageID", 7L);
			Activity mng = Robolectric.buildActivity(UpgradePackageMng.class, intent).setup().get();
			Intent delete = shadowOf(mng).getNextStartedActivityForResult().intent;
			assertEquals(Intent.ACTION_DELETE, delete.getAction());
			assertEquals("package:oms.weatherwidget", delete.getDataString());
			if (removed) {
				pm.deletePackage("oms.weatherwidget");
			}
			shadowOf(mng).receiveResult(delete, Activity.RESULT_OK, null);
			assertTrue(mng.isFinishing());
			assertEquals(removed ? Activity.RESULT_OK : Activity.RESULT_CANCELED, shadowOf(mng).getResultCode());
			if (removed) {
				assertEquals(7L, shadowOf(mng).getResultIntent().getLongExtra("oms.weather.pm.PackageID", -1));
			}
		}
	}
}
