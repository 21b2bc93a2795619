/*
 * Builds the activation form from a layout, wires its buttons and links to listener objects built
 * with this activity, and prefills the name and password fields from stored configuration. The
 * text the user types is not read here. Static accessors expose the views, result Handler and
 * progress bar, and the setters hold the name, password and code for later reads. finishWithResult
 * and shutdown end the screen.
 */
package oms.loginserver.view.account;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.text.method.TextKeyListener;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.weather.ConfigProvider;
import app.weather.JsDataParam;
import app.weather.R;
import app.weather.RegActivateTask;
import app.weather.RegActivateToggleListener;
import app.weather.RegActivateSubmitListener;
import app.weather.RegActivateRegisterListener;
import app.weather.RegActivateLoginListener;
import app.weather.RegActivateHandler;

/**
 * 注册邮箱激活界面
 */
public class RegActivateActivity extends Activity {
	private EditText _usernameEdit = null;
	private EditText _userpasswordEdit = null;
	private EditText _activationcodeEdit = null;
	private Button _cancelBtn = null;
	private Button _activateBtn = null;
	private TextView _registerLink = null;
	private TextView _forgotpwLink = null;
	private ProgressBar _progressBar = null;

	/**
	 * These start as "" and change only through the static setters; finishWithResult sends
	 * _username back.
	 */
	private String _username = "";
	private String _userpassword = "";
	private String _activationcode = "";

	/**
	 * Public so another object can assign it; shutdown cancels it when non-null.
	 */
	public RegActivateTask activationTask = null;

	private View.OnClickListener _onFormClicked = new RegActivateToggleListener(
			this);
	private View.OnClickListener _onActivateClicked = new RegActivateSubmitListener(
			this);
	private View.OnClickListener _onRegisterClicked = new RegActivateRegisterListener(
			this);
	private View.OnClickListener _onLoginClicked = new RegActivateLoginListener(
			this);

	private Handler _handler = new RegActivateHandler(this);

	/**
	 * setContentView must come before the findViewById calls below, which otherwise return null.
	 */
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.st_activation);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);

		// No findViewById result is checked for null, so every id used here must exist in
		// st_activation or onCreate throws.
		_usernameEdit = (EditText) findViewById(R.id.ac_ip_username);
		// Only the name field gets a TextKeyListener; the other fields keep their layout settings.
		_usernameEdit.setKeyListener(TextKeyListener.getInstance());

		_userpasswordEdit = (EditText) findViewById(R.id.ac_ip_up);
		_activationcodeEdit = (EditText) findViewById(R.id.ac_ip_ac);
		_cancelBtn = (Button) findViewById(R.id.btn_account_cancel);
		_cancelBtn.setOnClickListener(_onFormClicked);
		_activateBtn = (Button) findViewById(R.id.ac_activate);
		_activateBtn.setOnClickListener(_onActivateClicked);
		_forgotpwLink = (TextView) findViewById(R.id.ac_toggle_forgotpw);
		// The ac_toggle_forgotpw view runs the login listener, and the ac_toggle_login view runs
		// the register listener.
		_forgotpwLink.setOnClickListener(_onLoginClicked);
		_registerLink = (TextView) findViewById(R.id.ac_toggle_login);
		_registerLink.setOnClickListener(_onRegisterClicked);
		_progressBar = (ProgressBar) findViewById(R.id.account_lv);

		// Prefills from the stored "logonname" and "userpassword" entries, which registration
		// writes. A null value leaves the field empty.
		String cfg = ConfigProvider.getConfValue(getContentResolver(),
				"account", "logonname");
		_usernameEdit.setText(cfg);
		cfg = ConfigProvider.getConfValue(getContentResolver(),
				"account", "userpassword");
		_userpasswordEdit.setText(cfg);
	}

	protected void onPause() {
		super.onPause();
	}

	protected void onResume() {
		super.onResume();
	}

	/**
	 * The accessors are static and take the activity, so helper objects can reach the private
	 * views.
	 */
	public static Button getActivateButton(RegActivateActivity ac) {
		return ac._activateBtn;
	}

	public static EditText getUsernameInput(RegActivateActivity ac) {
		return ac._usernameEdit;
	}

	public static EditText getPasswordInput(RegActivateActivity ac) {
		return ac._userpasswordEdit;
	}

	public static EditText getActivationCodeInput(RegActivateActivity ac) {
		return ac._activationcodeEdit;
	}

	public static Handler getResultHandler(RegActivateActivity ac) {
		return ac._handler;
	}

	public static ProgressBar getProgressBar(RegActivateActivity ac) {
		return ac._progressBar;
	}

	/**
	 * The extras pair _username, as last set through setUsername, with the passport read from the
	 * content resolver; the field text is not used.
	 */
	public static void finishWithResult(RegActivateActivity ac, boolean ret) {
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

	public static void shutdown(RegActivateActivity ac) {
		if (ac.activationTask != null)
			ac.activationTask.cancel();
		// If finishWithResult was not called first, the caller receives Android's default
		// RESULT_CANCELED.
		ac.finish();
	}

	public static String getUsername(RegActivateActivity ac) {
		return ac._username;
	}

	/**
	 * Each setter returns the value it just stored, so the call can be used inline.
	 */
	public static String setUsername(RegActivateActivity ac, String value) {
		ac._username = value;
		return ac._username;
	}

	public static String getPassword(RegActivateActivity ac) {
		return ac._userpassword;
	}

	public static String setPassword(RegActivateActivity ac, String value) {
		ac._userpassword = value;
		return ac._userpassword;
	}

	public static String getActivationCode(RegActivateActivity ac) {
		return ac._activationcode;
	}

	public static String setActivationCode(RegActivateActivity ac, String value) {
		ac._activationcode = value;
		return ac._activationcode;
	}

}
