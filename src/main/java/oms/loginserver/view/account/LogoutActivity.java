/*
 * Shows a progress dialog while a LogoutTask, posted through a LogoutHandler bound to this
 * activity, runs one second after creation. dismissProgressFor lets another object close the
 * dialog, and onDestroy closes it as well.
 */
package oms.loginserver.view.account;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;

import app.weather.AccountConfig;
import app.weather.LogoutHandler;
import app.weather.LogoutTask;

public class LogoutActivity extends Activity {
	private ProgressDialog _progressDialog = null;
	private Handler _handler = new LogoutHandler(this);

	private void dismissProgress() {
		if (_progressDialog != null) {
			_progressDialog.hide();
			_progressDialog.dismiss();
			// Nulling the field makes the later onDestroy call do nothing once dismissProgressFor
			// has already run.
			_progressDialog = null;
		}
	}

	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
		Runnable task = new LogoutTask(this, _handler);
		_handler.postDelayed(task, 1000);
		if (_progressDialog != null) {
			dismissProgress();
		}
		_progressDialog = AccountConfig.showProgressDialog(this, null, null);
	}

	protected void onDestroy() {
		dismissProgress();
		super.onDestroy();
	}

	public static void dismissProgressFor(LogoutActivity ac) {
		ac.dismissProgress();
	}
}
