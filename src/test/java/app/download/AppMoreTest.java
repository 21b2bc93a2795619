package app.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;

import app.weather.AppMoreClickListener;
import app.weather.TestServer;

import com.nd.lib.appmore.NdAppMore;
import com.nd.lib.appmore.NdAppMoreLibActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLDecoder;
import java.text.DecimalFormat;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import standin.WeatherServer;

/** The app-more page and its download library (app.download) against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AppMoreTest {
	private WeatherServer server;
	private NdAppMoreLibActivity page;
	private WebView webView;

	@Before
	public void setUp() {
		server = TestServer.start();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The library's stats host is reached through this machine's proxy setting: the stand-in.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
		// One sleep per percent, so the progress messages arrive while the download runs.
		NetEngine.setThrottleMillis(10);
		// As the main screen does: initialize, then the app-more button.
		NdAppMore.initialize("weather");
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		new AppMoreClickListener(null).onClick(new View(host));
		Intent intent = shadowOf(host).getNextStartedActivity();
		page = Robolectric.buildActivity(NdAppMoreLibActivity.class, intent).setup().get();
		webView = (WebView) page.findViewById(AppViewIds.webViewId);
	}

	@After
	public void tearDown() {
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		NetEngine.setThrottleMillis(0);
	}

	/** What the web view shows: the page from the server, and the first DownApp link in it. */
	private String firstLink() throws Exception {
		String url = shadowOf(webView).getLastLoadedUrl();
		assertEquals("http://127.0.0.1:" + server.getPort() + "/appmore/list.action?appid=weather", url);
		Matcher m = Pattern.compile("about:blank\\?Do=DownApp[^\"]*").matcher(new String(fetch(url), "UTF-8"));
		assertTrue(m.find());
		return m.group().replace("&amp;", "&");
	}

	private static String param(String link, String name) throws Exception {
		Matcher m = Pattern.compile("[?&]" + name + "=([^&]*)").matcher(link);
		assertTrue(m.find());
		return URLDecoder.decode(m.group(1), "UTF-8");
	}

	/** The user taps the link in the page and confirms the download dialog. */
	private void tapAndConfirm(String link) throws Exception {
		assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, link));
		AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(confirm).getMessage().toString().startsWith("Download " + param(link, "name") + " (version "));
		assertEquals("Download", confirm.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	private boolean installPromptShown() {
		AlertDialog latest = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		return latest != null && latest.isShowing()
				&& page.getString(AppStrings.downAppInstallConfirmTitle).equals(String.valueOf(shadowOf(latest).getTitle()));
	}

	/** Where the library saves the link's APK; left from no earlier test. */
	private static File savedFile(String link) throws Exception {
		File file = new File(Environment.getExternalStorageDirectory(), "ndappmore/downapp/" + param(link, "package"));
		file.delete();
		return file;
	}

	private static byte[] fetch(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		}
	}

	@Test
	public void pageLinkDownloadsTheApkWithProgressAndOffersTheInstall() throws Exception {
		String link = firstLink();
		byte[] apk = fetch(param(link, "url"));
		String report = "/SoftController.ashx?action=downloadSuccess&softId=" + param(link, "softId");
		int reports = server.requestCount(report);
		File file = savedFile(link);
		tapAndConfirm(link);
		DownloadProgressDialog progress = AppDownloader.downloadDialog;
		assertTrue(progress.isShowing());
		TestServer.await(this::installPromptShown);
		assertTrue(DownloadProgressDialog.getProgressBar(progress).getProgress() > 0);
		String kb = new DecimalFormat("##.##").format(apk.length / 1024.0);
		assertTrue(DownloadProgressDialog.getSizeText(progress).getText().toString().contains(kb));
		assertTrue(!progress.isShowing());
		assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
		TestServer.await(() -> server.requestCount(report) > reports);
		assertEquals(reports + 1, server.requestCount(report));

		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		Intent install = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(Uri.fromFile(file), install.getData());
		assertEquals("application/vnd.android.package-archive", install.getType());

		// Another package's install leaves the wait on; once the installer adds the package, the install is reported.
		String installed = "/SoftController.ashx?action=InstallationSuccess&softId=" + param(link, "softId");
		int installs = server.requestCount(installed);
		page.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:other.app")));
		ShadowLooper.idleMainLooper();
		assertNotNull(PackageReceiverRegistry.receiver);
		page.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + param(link, "package"))));
		TestServer.await(() -> server.requestCount(installed) > installs);
		assertEquals(installs + 1, server.requestCount(installed));
	}

	@Test
	public void interruptedDownloadResumesWhereItStopped() throws Exception {
		String link = firstLink();
		byte[] apk = fetch(param(link, "url"));
		File file = savedFile(link);
		tapAndConfirm(link);
		TestServer.await(() -> file.length() > apk.length / 4);
		// The user cancels the download half way.
		DownloadProgressDialog.getCancelButton(AppDownloader.downloadDialog).performClick();
		TestServer.await(() -> !AppDownloader.downloadDialog.isShowing());
		Thread.sleep(300);
		long partial = file.length();
		assertTrue(partial > 0 && partial < apk.length);
		byte[] kept = Files.readAllBytes(file.toPath());
		assertArrayEquals(Arrays.copyOf(apk, (int) partial), kept);
		// A mark in the part already saved: a resumed download keeps it, a new one would overwrite it.
		kept[0] ^= 1;
		Files.write(file.toPath(), kept);

		tapAndConfirm(link);
		TestServer.await(this::installPromptShown);
		byte[] expected = apk.clone();
		expected[0] ^= 1;
		assertArrayEquals(expected, Files.readAllBytes(file.toPath()));
	}

	@Test
	public void failedDownloadReportsTheFailureAndOffersNoInstall() throws Exception {
		String link = firstLink();
		String missing = "http://127.0.0.1:" + server.getPort() + "/appmore/apk/0.apk";
		tapAndConfirm(link.replaceFirst("&url=[^&]*", "&url=" + Uri.encode(missing)));
		TestServer.await(() -> ShadowToast.getLatestToast() != null && !AppDownloader.downloadDialog.isShowing());

		assertEquals(page.getString(AppStrings.downAppFailure), ShadowToast.getTextOfLatestToast());
		assertTrue(!installPromptShown());
	}

	@Test
	public void linkWithAnEmptyNameOrOnAWifiOnlyDeviceStillAsksToDownload() throws Exception {
		String link = firstLink();
		assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, link.replaceFirst("&name=[^&]*", "&name=")));
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		ShadowAlertDialog.reset();

		// No mobile network, wifi off, and a package large enough to ask about mobile data first.
		ShadowConnectivityManager network = shadowOf((ConnectivityManager) page.getSystemService(Context.CONNECTIVITY_SERVICE));
		network.setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
		network.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, link.replaceFirst("&packagesize=\\d+", "&packagesize=20971520")));
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	public void withoutStorageTheLinkOnlySaysSo() throws Exception {
		String link = firstLink();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, link));

		assertEquals(page.getString(AppStrings.sdcard), ShadowToast.getTextOfLatestToast());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
