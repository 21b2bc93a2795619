package oms.loginserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;
import android.widget.ListView;

import java.time.Duration;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import oms.loginserver.view.OMSSettingMainActivity;
import oms.loginserver.view.RedirectActivity;
import oms.loginserver.view.account.AccountConfActivity;
import oms.loginserver.view.account.LoginActivity;
import oms.loginserver.view.account.LogoutActivity;
import oms.loginserver.view.account.RegActivateActivity;
import oms.loginserver.view.account.RegisterActivity;
import oms.loginserver.view.account.SetPasswordActivity;
import oms.weather.view.LargeWeatherActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import app.weather.ConfigProvider;
import app.weather.HandlerTask;
import app.weather.R;
import app.weather.TaskManager;
import app.weather.TestServer;
import app.weather.WeatherApp;
import standin.WeatherServer;

/** Sign-in jobs against the stand-in server: register, activate, log in, change password, log out, settings. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
	private WeatherServer server;
	private ContentResolver cr;

	@Before
	public void setUp() {
		server = TestServer.start();
		cr = RuntimeEnvironment.getApplication().getContentResolver();
	}

	/** Waits until the tasks handed to TaskManager have run, so that none writes into the next test's settings. */
	@After
	public void drainTasks() throws InterruptedException {
		CountDownLatch done = new CountDownLatch(1);
		TaskManager.getInstance().post(new HandlerTask() {
			@Override
			public void run() {
				done.countDown();
			}
		});
		done.await(20, TimeUnit.SECONDS);
	}

	private String conf(String name) {
		return ConfigProvider.getConfValue(cr, "account", name);
	}

	private void setConf(String name, String value) {
		ConfigProvider.putConfValue(cr, "account", name, value);
	}

	private static <T> T await(Supplier<T> condition) {
		return TestServer.await(condition);
	}

	private static Intent nextStarted(Activity a) {
		return await(() -> shadowOf(a).getNextStartedActivity());
	}

	private static <T extends Activity> T open(Class<T> c, Intent intent) {
		return Robolectric.buildActivity(c, intent).setup().get();
	}

	private static <T extends Activity> T openNext(Activity from, Class<T> c) {
		Intent next = nextStarted(from);
		assertEquals(c.getName(), next.getComponent().getClassName());
		return open(c, next);
	}

	/** The latest message dialog (not a progress dialog), or null. */
	private static AlertDialog messageDialog() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		return d instanceof ProgressDialog ? null : d;
	}

	private static String dialogMessage() {
		return shadowOf(await(SignInTest::messageDialog)).getMessage().toString();
	}

	/** Registers by SMS, activates with the code the server sent, and ends on the login screen that signs in. */
	private LoginActivity signUp(String user, String password) {
		RegisterActivity reg = open(RegisterActivity.class, null);
		RegisterActivity.getUsernameInput(reg).setText(user);
		RegisterActivity.getPasswordInput(reg).setText(password);
		RegisterActivity.getRegisterButton(reg).performClick();
		RegActivateActivity act = openNext(reg, RegActivateActivity.class);
		assertEquals("1", conf("state"));
		assertEquals(user, RegActivateActivity.getUsernameInput(act).getText().toString());
		RegActivateActivity.getActivationCodeInput(act).setText(server.activationCode(user));
		RegActivateActivity.getActivateButton(act).performClick();
		LoginActivity login = openNext(act, LoginActivity.class);
		await(login::isFinishing);
		return login;
	}

	/** Signs in with the stored logon name and the given password; returns the error shown, or null when signed in. */
	private String logIn(String password) {
		ShadowAlertDialog.reset();
		setConf("userpassword", password);
		LoginActivity login = open(LoginActivity.class, null);
		await(() -> login.isFinishing() || messageDialog() != null);
		return login.isFinishing() ? null : dialogMessage();
	}

	@Test
	public void newUserRegistersActivatesAndSignsIn() {
		LoginActivity login = signUp("alice", "secret1");
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		assertEquals("alice", conf("logonname"));
		assertEquals("3", conf("state"));
		assertTrue(conf("passport").startsWith("borqsPassport="));
		assertEquals(conf("passport"), shadowOf(login).getResultIntent().getStringExtra("passport"));
		// with the passport stored, the start goes on to the weather screen
		openNext(open(WeatherApp.class, null), LargeWeatherActivity.class);
	}

	@Test
	public void aDeviceWithoutWifiStillRegistersAndSignsIn() {
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
		signUp("gina", "secret1");
		assertEquals("3", conf("state"));
	}

	@Test
	public void wrongPasswordShowsTheAppsError() {
		signUp("bob", "right1");
		String error = logIn("wrong1");
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.auth_error), error);
	}

	@Test
	public void changedPasswordReplacesTheOldOne() {
		signUp("carol", "old111");
		SetPasswordActivity sp = open(SetPasswordActivity.class, null);
		SetPasswordActivity.getPasswordInput(sp).setText("new222");
		SetPasswordActivity.getConfirmButton(sp).performClick();
		await(sp::isFinishing);
		assertEquals("new222", conf("userpassword"));
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.auth_error), logIn("old111"));
		assertNull(logIn("new222"));
	}

	@Test
	public void passwordChangeWithAPassportTheServerRefusesShowsTheAuthError() {
		setConf("userpassword", "keep11");
		setConf("passport", "borqsPassport=unknown");
		SetPasswordActivity sp = open(SetPasswordActivity.class, null);
		SetPasswordActivity.getPasswordInput(sp).setText("new333");
		SetPasswordActivity.getConfirmButton(sp).performClick();
		assertEquals(sp.getString(R.string.auth_error), dialogMessage());
		assertEquals("keep11", conf("userpassword"));
		assertTrue(SetPasswordActivity.getConfirmButton(sp).isEnabled());
		assertFalse(sp.isFinishing());
	}

	@Test
	public void logoutBringsTheSignInScreenBack() {
		signUp("dave", "pass11");
		LogoutActivity out = open(LogoutActivity.class, null);
		shadowOf(out.getMainLooper()).idleFor(Duration.ofMillis(1000));
		assertTrue(out.isFinishing());
		assertEquals("", conf("passport"));
		assertEquals("0", conf("state"));
		RedirectActivity redirect = openNext(open(WeatherApp.class, null), RedirectActivity.class);
		assertEquals("account", redirect.getIntent().getStringExtra("confgroup"));
		LoginActivity login = openNext(redirect, LoginActivity.class);
		// the logon name stays, the password is gone: nothing signs in by itself
		ShadowLooper.idleMainLooper();
		assertFalse(login.isFinishing());
		assertEquals("", conf("passport"));
	}

	@Test
	public void accountSettingsOpenEachScreen() {
		setConf("logonname", "erin");
		setConf("is_temp", "0");
		setConf("state", "3");
		OMSSettingMainActivity main = open(OMSSettingMainActivity.class, null);
		main.getListView().performItemClick(null, 0, 0);
		AccountConfActivity conf = openNext(main, AccountConfActivity.class);
		ListView list = conf.getListView();
		assertEquals("erin(" + conf.getString(R.string.dsc_ac_activated) + ")",
				((Map<?, ?>) list.getItemAtPosition(0)).get("_desc").toString());
		Class<?>[] screens = {SetPasswordActivity.class, LoginActivity.class, RegisterActivity.class,
				RegActivateActivity.class, LogoutActivity.class};
		assertEquals(screens.length + 1, list.getCount());
		for (int i = 0; i < screens.length; i++) {
			list.performItemClick(null, i + 1, i + 1);
			assertEquals(screens[i].getName(), nextStarted(conf).getComponent().getClassName());
		}
	}

	@Test
	public void temporaryOrMissingAccountHidesPasswordAndSignOff() {
		setConf("logonname", "u123");
		setConf("is_temp", "1");
		setConf("state", "3");
		AccountConfActivity conf = open(AccountConfActivity.class, null);
		ListView list = conf.getListView();
		assertEquals(4, list.getCount());
		assertEquals(conf.getString(R.string.ac_ad_login) + "(" + conf.getString(R.string.dsc_ac_activated) + ")",
				((Map<?, ?>) list.getItemAtPosition(0)).get("_desc").toString());
		setConf("is_temp", "0");
		setConf("state", "0");
		conf = open(AccountConfActivity.class, null);
		list = conf.getListView();
		assertEquals(4, list.getCount());
		assertEquals(conf.getString(R.string.dsc_ac_noaccount),
				((Map<?, ?>) list.getItemAtPosition(0)).get("_desc").toString());
	}

	@Test
	public void redirectOpensTheScreenForTheAccountState() {
		Intent account = new Intent().putExtra("confgroup", "account");
		setConf("state", "1");
		openNext(open(RedirectActivity.class, account), RegActivateActivity.class);
		setConf("state", "2");
		openNext(open(RedirectActivity.class, account), LoginActivity.class);
		openNext(open(RedirectActivity.class, null), AccountConfActivity.class);
	}

	@Test
	public void autoRegistrationSignsInATemporaryAccount() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class))
				.setSubscriberId("460001234567890");
		LoginActivity login = open(LoginActivity.class, null);
		await(login::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		assertEquals("1", conf("is_temp"));
		assertEquals("3", conf("state"));
		assertEquals("u460001234567890", conf("logonname"));
		assertTrue(conf("passport").startsWith("borqsPassport="));
	}

	@Test
	public void wrongActivationCodeShowsTheServersReason() {
		// an e-mail address registers without the SMS request
		RegisterActivity reg = open(RegisterActivity.class, null);
		RegisterActivity.getUsernameInput(reg).setText("frank@mail.test");
		RegisterActivity.getPasswordInput(reg).setText("pw3333");
		RegisterActivity.getRegisterButton(reg).performClick();
		RegActivateActivity act = openNext(reg, RegActivateActivity.class);
		RegActivateActivity.getActivationCodeInput(act).setText("000000-wrong");
		RegActivateActivity.getActivateButton(act).performClick();
		assertTrue(dialogMessage().startsWith(act.getString(R.string.lss_toast_reg_fail)));
		assertEquals("1", conf("state"));
		assertTrue(RegActivateActivity.getActivateButton(act).isEnabled());
		assertFalse(act.isFinishing());
	}

	@Test
	public void registerChecksItsInputsBeforeAsking() {
		RegisterActivity reg = open(RegisterActivity.class, null);
		RegisterActivity.getRegisterButton(reg).performClick();
		assertEquals(reg.getString(R.string.lss_toast_regist_no_username), dialogMessage());
		ShadowAlertDialog.reset();
		RegisterActivity.getUsernameInput(reg).setText("gina");
		RegisterActivity.getRegisterButton(reg).performClick();
		assertEquals(reg.getString(R.string.lss_toast_regist_no_password), dialogMessage());
		assertNull(reg.registerTask);
	}
}
