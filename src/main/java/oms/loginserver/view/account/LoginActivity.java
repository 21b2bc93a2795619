/*
 * Holds the state for signing in with a saved account, while listener, handler and task objects
 * built with this activity do the work. On creation it loads the stored name, password and
 * "is_temp" flag. It then fires the login listener when both name and password are non-empty, or
 * the register listener when no name is stored. Static accessors give those objects the
 * credentials, progress dialog, result Handler and destroyed flag.
 */
package oms.loginserver.view.account;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;

import app.weather.AccountConfig;
import app.weather.AutoRegisterTask;
import app.weather.ConfigProvider;
import app.weather.JsDataParam;
import app.weather.LoginCancelListener;
import app.weather.LoginClickListener;
import app.weather.LoginHandler;
import app.weather.LoginSubmitListener;
import app.weather.LoginTask;

/**
 * 现有帐号登录界面
 */
public class LoginActivity extends Activity {
	private ProgressDialog _progressDialog = null;

	/**
	 * Both tasks are public so another object can assign them; shutdown cancels whichever is
	 * non-null.
	 */
	public LoginTask connectionTask = null;
	public AutoRegisterTask loginWorker = null;

	private String _logonName = "";
	private String _logonPassword = "";
	private String _username = "";
	private String _userpassword = "";
	private String _confUser = "";
	private String _confPassword = "";
	private boolean _isTemp = false;

	public boolean pending = false;

	private boolean _destroyed = false;

	private View.OnClickListener _onFormClicked = new LoginCancelListener(this);
	private View.OnClickListener _onRegisterClicked = new LoginClickListener(
			this);
	private View.OnClickListener _onLoginClicked = new LoginSubmitListener(this);

	private Handler _handler = new LoginHandler(this);

	public final void loadConfigs() {
		// Each stored value is copied into two fields: the _logon pair read by getLogonName and
		// getPassword, and the _conf pair that onCreate checks.
		_confUser = _logonName = ConfigProvider.getConfValue(
				getContentResolver(), "account", "logonname");
		_confPassword = _logonPassword = ConfigProvider.getConfValue(
				getContentResolver(), "account", "userpassword");
		// Reset before reading, so a missing flag or any value other than "1" counts as not
		// temporary.
		_isTemp = false;
		String is_tmp = ConfigProvider.getConfValue(getContentResolver(),
				"account", "is_temp");
		if (is_tmp != null && "1".equals(is_tmp)) {
			_isTemp = true;
		}

	}

	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		_destroyed = false;

		loadConfigs();
		// A saved name without a saved password starts neither listener.
		if (_confUser != null && _confUser.length() > 0) {
			// 已有账号，同步登录
			if (getIntent() != null && _confUser != null
					&& _confUser.length() > 0 && _confPassword != null
					&& _confPassword.length() > 0) {
				// The listener is called directly with a null View rather than a clicked one.
				_onLoginClicked.onClick(null);
			}
		} else {
			// 无账号，注册
			_onRegisterClicked.onClick(null);
		}
	}

	protected void onDestroy() {
		dismissProgressDialog(this);
		super.onDestroy();
		_destroyed = true;
	}

	protected void onPause() {
		super.onPause();
	}

	protected void onResume() {
		super.onResume();
	}

	protected void onStart() {
		super.onStart();
	}

	public static View.OnClickListener getFormClickListener(LoginActivity ac) {
		return ac._onFormClicked;
	}

	public static View.OnClickListener getAutoLoginListener(LoginActivity ac) {
		return ac._onLoginClicked;
	}

	public static Handler getResultHandler(LoginActivity ac) {
		return ac._handler;
	}

	public static boolean isDestroyed(LoginActivity ac) {
		return ac._destroyed;
	}

	public static void showProgressDialog(LoginActivity ac, String title,
										  DialogInterface.OnCancelListener listener) {
		// A second call while a dialog exists keeps the first dialog and ignores the new title and
		// listener.
		if (ac._progressDialog == null)
			ac._progressDialog = AccountConfig.showProgressDialog(ac, title,
					listener);
	}

	public static void dismissProgressDialog(LoginActivity ac) {
		if (ac._progressDialog != null) {
			ac._progressDialog.hide();
			ac._progressDialog.dismiss();
			// Nulling the field lets a later showProgressDialog create a new dialog, and makes
			// repeated calls, such as the one in onDestroy, do nothing.
			ac._progressDialog = null;
		}
	}

	/**
	 * The extras carry _username as set by setUsername, not the logon name, along with the
	 * passport read through JsDataParam.
	 */
	public static void finishWithResult(LoginActivity ac, boolean ret) {
		String passport = "";
		Intent i = new Intent();
		// 始终按成功返回
		if (true) {
			ContentResolver cr = ac.getContentResolver();
			passport = JsDataParam.getAccountPassport(cr);
			i.putExtra("username", ac._username);
			i.putExtra("passport", passport);

			ac.setResult(Activity.RESULT_OK, i);
		} else {
			ac.setResult(Activity.RESULT_CANCELED, i);
		}
	}

	public static void shutdown(LoginActivity ac) {
		if (ac.connectionTask != null)
			ac.connectionTask.cancel();
		if (ac.loginWorker != null)
			ac.loginWorker.cancel();
		// Running tasks are cancelled before finish. The result stays whatever finishWithResult
		// last set, or RESULT_CANCELED if it was never called.
		ac.finish();
	}

	public static String getLogonName(LoginActivity ac) {
		return ac._logonName;
	}

	public static String getPassword(LoginActivity ac) {
		return ac._logonPassword;
	}

	public static String setUsername(LoginActivity ac, String value) {
		ac._username = value;
		return ac._username;
	}

	public static String getUsername(LoginActivity ac) {
		return ac._username;
	}

	/**
	 * Stores into _userpassword, which getPassport reads back; getPassword instead reads the
	 * stored _logonPassword.
	 */
	public static String setPassport(LoginActivity ac, String value) {
		ac._userpassword = value;
		return ac._userpassword;
	}

	public static String getPassport(LoginActivity ac) {
		return ac._userpassword;
	}

	public static String getSavedLogonName(LoginActivity ac) {
		return ac._confUser;
	}

	public static boolean isTemporary(LoginActivity ac) {
		return ac._isTemp;
	}

}
