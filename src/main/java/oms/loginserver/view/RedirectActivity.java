/*
 * Picks an account screen from the "confgroup" extra and passes that screen's result back to its
 * own caller. onCreate stores the extra, acquires the data connection and starts a RedirectThread
 * given this activity. startAccountFlow, which takes the activity, opens the TaskManager
 * connection and starts the chosen screen for a result. onActivityResult copies that result and
 * finishes, and onDestroy closes the TaskManager connection.
 */
package oms.loginserver.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;

import oms.loginserver.view.account.AccountConfActivity;
import oms.loginserver.view.account.LoginActivity;
import oms.loginserver.view.account.RegActivateActivity;
import app.weather.DataConnectionManager;
import app.weather.JsDataParam;
import app.weather.RedirectThread;
import app.weather.TaskManager;

/**
 * 根据 confgroup 参数跳转到帐号相关界面
 */
public class RedirectActivity extends Activity {

	/**
	 * Stays "" when the intent has no extras bundle. A bundle that lacks the key sets it to null.
	 * In both cases startAccountFlow takes the AccountConfActivity branch.
	 */
	private String _confGroup = "";

	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		switch (requestCode) {
		// Only this request code, the one startAccountFlow uses, copies the child's result; any
		// result still finishes this activity.
		case 911:
			setResult(resultCode, data);
			break;
		}

		super.onActivityResult(requestCode, resultCode, data);
		this.finish();
	}

	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		Intent i = getIntent();
		if (i != null) {
			Bundle extra = i.getExtras();
			if (extra != null) {
				_confGroup = extra.getString("confgroup");
			}
		}

		DataConnectionManager.getInstance().acquire(getApplicationContext());
		(new RedirectThread(this)).start();
	}

	protected void onDestroy() {
		Log.i("RedirectActivity", "onDestroy");
		TaskManager.getInstance().closeConnection();
		super.onDestroy();
	}

	protected void onResume() {
		super.onResume();
	}

	protected void onStart() {
		super.onStart();
	}

	public static void startAccountFlow(RedirectActivity activity) {
		Intent activateIntent = new Intent();
		// Putting the literal first keeps a null _confGroup from throwing.
		if ("account".equals(activity._confGroup)) {
			int status = JsDataParam.getAccountState(activity
					.getContentResolver());
			switch (status) {
			case 1:
				// 进入激活界面
				activateIntent.setClass(activity.getApplicationContext(),
						RegActivateActivity.class);
				break;
			default:
				// 进入登陆界面
				activateIntent.setClass(activity.getApplicationContext(),
						LoginActivity.class);
				break;
			}
		} else {
			// 进入帐户设置界面
			activateIntent.setClass(activity.getApplicationContext(),
					AccountConfActivity.class);
		}
		TaskManager.getInstance().openConnection(
				activity.getApplicationContext());
		activity.startActivityForResult(activateIntent, 911);
	}

}
