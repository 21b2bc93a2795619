/*
 * Builds the registration form and attaches click listener objects built with this activity to its
 * buttons and links. Static accessors expose the views, result Handler, progress bar and destroyed
 * flag, and setters hold the name and password. finishWithResult and shutdown end the screen, and
 * onCreate itself does no registration work.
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
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.weather.JsDataParam;
import app.weather.R;
import app.weather.RegisterButtonListener;
import app.weather.RegisterClickListener;
import app.weather.LoginNavigateListener;
import app.weather.RegActivateButtonListener;
import app.weather.RegisterHandler;
import app.weather.RegisterTask;

/**
 * 注册邮箱界面
 */
public class RegisterActivity extends Activity {
	private EditText _usernameEdit = null;
	private EditText _userpasswordEdit = null;
	private Button _createBtn = null;
	private Button _cancelBtn = null;
	private TextView _termLink = null;
	private TextView _loginLink = null;
	private ProgressBar _progressBar = null;

	private String _username = "";
	private String _userpassword = "";

	public boolean loading = false;

	/**
	 * Public so another object can assign it; shutdown cancels it when non-null.
	 */
	public RegisterTask registerTask = null;

	private boolean _destroyed = false;

	private View.OnClickListener _onFormClicked = new RegisterClickListener(
			this);
	private View.OnClickListener _onTermClicked = new LoginNavigateListener(
			this);
	private View.OnClickListener _onCreateClicked = new RegisterButtonListener(
			this);
	private View.OnClickListener _onLoginClicked = new RegActivateButtonListener(
			this);

	private Handler _handler = new RegisterHandler(this);

	/**
	 * requestWindowFeature must run before setContentView, or the platform throws. setContentView
	 * must run before the findViewById calls.
	 */
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		_destroyed = false;

		setContentView(R.layout.st_register);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);

		// The name, password and login-link views are looked up by raw numeric id instead of an R
		// constant. Each id must exist in st_register, or the next call on that view throws.
		_usernameEdit = (EditText) findViewById(2131361956);
		_usernameEdit.setKeyListener(TextKeyListener.getInstance());

		_userpasswordEdit = (EditText) findViewById(2131361957);
		_createBtn = (Button) findViewById(R.id.ac_create);

		// The create button gets the RegisterClickListener held in _onFormClicked, and the cancel
		// button gets the RegisterButtonListener held in _onCreateClicked.
		_createBtn.setOnClickListener(_onFormClicked);
		_cancelBtn = (Button) findViewById(R.id.btn_account_cancel);
		_cancelBtn.setOnClickListener(_onCreateClicked);
		_termLink = (TextView) findViewById(R.id.ac_toggle_agreement);
		// The agreement link runs a LoginNavigateListener, and the login link runs a
		// RegActivateButtonListener.
		_termLink.setOnClickListener(_onTermClicked);
		_loginLink = (TextView) findViewById(2131361959);
		_loginLink.setOnClickListener(_onLoginClicked);
		_progressBar = (ProgressBar) findViewById(R.id.account_lv);

	}

	protected void onDestroy() {
		super.onDestroy();
		// Set after super.onDestroy, so isDestroyed returns true only from this point on.
		_destroyed = true;
	}

	protected void onPause() {
		super.onPause();
	}

	protected void onResume() {
		super.onResume();
	}

	public static EditText getUsernameInput(RegisterActivity ac) {
		return ac._usernameEdit;
	}

	public static EditText getPasswordInput(RegisterActivity ac) {
		return ac._userpasswordEdit;
	}

	public static Handler getResultHandler(RegisterActivity ac) {
		return ac._handler;
	}

	public static ProgressBar getProgressBar(RegisterActivity ac) {
		return ac._progressBar;
	}

	/**
	 * Returns the create button, the one wired to _onFormClicked.
	 */
	public static Button getRegisterButton(RegisterActivity ac) {
		return ac._createBtn;
	}

	public static String getUsername(RegisterActivity ac) {
		return ac._username;
	}

	public static String setUsername(RegisterActivity ac, String value) {
		ac._username = value;
		return ac._username;
	}

	public static String getPassword(RegisterActivity ac) {
		return ac._userpassword;
	}

	public static String setPassword(RegisterActivity ac, String value) {
		ac._userpassword = value;
		return ac._userpassword;
	}

	/**
	 * Returns RESULT_OK with _username as stored by setUsername and the passport from the content
	 * resolver, not the text in the form fields.
	 */
	public static void finishWithResult(RegisterActivity ac, boolean ret) {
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

	public static void shutdown(RegisterActivity ac) {
		if (ac.registerTask != null)
			ac.registerTask.cancel();
		// If finishWithResult was not called first, the caller receives Android's default
		// RESULT_CANCELED.
		ac.finish();
	}

	public static boolean isDestroyed(RegisterActivity ac) {
		return ac._destroyed;
	}

}
