/*
 * Builds the change-password form, attaching a submit listener to the confirm button and a toggle
 * listener to the cancel button, both built with this activity. Static accessors expose the field,
 * the button, the progress bar and the result Handler. A setter holds the new password, and
 * shutdown cancels any _pwTask before finishing.
 */
package oms.loginserver.view.account;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import app.weather.ModifyUserTask;
import app.weather.R;
import app.weather.SetPasswordHandler;
import app.weather.SetPasswordSubmitListener;
import app.weather.SetPasswordToggleListener;

/**
 * 修改密码界面
 */
public class SetPasswordActivity extends Activity {
	private EditText _passwordEdit = null;
	private Button _confirmBtn = null;
	private Button _cancelBtn = null;
	private ProgressBar _progressBar = null;

	/**
	 * Public so another object can assign the task; shutdown cancels it when non-null.
	 */
	public ModifyUserTask _pwTask = null;

	private String _newPassword = "";

	private View.OnClickListener _onFormClicked = new SetPasswordToggleListener(
			this);
	private View.OnClickListener _onConfirmClicked = new SetPasswordSubmitListener(
			this);

	private Handler _handler = new SetPasswordHandler(this);

	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		setContentView(R.layout.st_set_password);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);

		_passwordEdit = (EditText) findViewById(R.id.ac_ip_pw);
		_confirmBtn = (Button) findViewById(R.id.ac_confirm);
		_confirmBtn.setOnClickListener(_onConfirmClicked);
		// The cancel button is looked up by a raw numeric id, which must exist in st_set_password
		// or the setOnClickListener call below throws.
		_cancelBtn = (Button) findViewById(2131361966);
		_cancelBtn.setOnClickListener(_onFormClicked);
		_progressBar = (ProgressBar) findViewById(R.id.account_lv);

	}

	protected void onPause() {
		super.onPause();
	}

	protected void onResume() {
		super.onResume();
	}

	public static Button getConfirmButton(SetPasswordActivity ac) {
		return ac._confirmBtn;
	}

	public static EditText getPasswordInput(SetPasswordActivity ac) {
		return ac._passwordEdit;
	}

	public static Handler getResultHandler(SetPasswordActivity ac) {
		return ac._handler;
	}

	public static ProgressBar getProgressBar(SetPasswordActivity ac) {
		return ac._progressBar;
	}

	public static void shutdown(SetPasswordActivity ac) {
		if (ac._pwTask != null)
			ac._pwTask.cancel();
		// No result is set here, so the caller sees RESULT_CANCELED unless a result was set
		// earlier.
		ac.finish();
	}

	public static String getPassword(SetPasswordActivity ac) {
		return ac._newPassword;
	}

	/**
	 * Only stores the value; the password EditText is not changed.
	 */
	public static String setPassword(SetPasswordActivity ac, String value) {
		ac._newPassword = value;
		return ac._newPassword;
	}

}
