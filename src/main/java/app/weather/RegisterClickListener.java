/*
 * Register button handler. It copies the trimmed username and the password as typed from the
 * inputs into the activity. When both are non-empty, it posts a RegisterTask carrying the
 * activity's result handler to TaskManager and locks the form. An empty username is reported
 * before the password is checked.
 */
package app.weather;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;

import oms.loginserver.view.account.RegisterActivity;

public final class RegisterClickListener implements View.OnClickListener {
	private RegisterActivity activity;

	public RegisterClickListener(RegisterActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View v) {
		// Only the username is trimmed; the password keeps any leading or trailing spaces.
		RegisterActivity.setUsername(activity, RegisterActivity.getUsernameInput(this.activity).getText().toString()
				.trim());
		RegisterActivity.setPassword(activity, RegisterActivity.getPasswordInput(this.activity).getText().toString());
		if (RegisterActivity.getUsername(activity) != null && RegisterActivity.getUsername(activity).length() > 0) {
			if (RegisterActivity.getPassword(activity) != null && RegisterActivity.getPassword(activity).length() > 0) {
				// loading is set to true only when the market id resource is "2"; otherwise its
				// current value is passed to the task unchanged.
				if ("2".equals(this.activity.getString(R.string.lss_search_market_id))) {
					this.activity.loading = true;
				}
				this.activity.registerTask = new RegisterTask(activity.getApplicationContext(), RegisterActivity
						.getResultHandler(activity), RegisterActivity.getUsername(activity), RegisterActivity
						.getPassword(activity), this.activity.loading);

				// The task is kept in registerTask, and after posting the button and both inputs
				// are disabled; nothing in this method re-enables them.
				TaskManager.getInstance().post(this.activity.registerTask);
				RegisterActivity.getProgressBar(activity).setVisibility(View.VISIBLE);
				RegisterActivity.getRegisterButton(activity).setEnabled(false);
				RegisterActivity.getUsernameInput(activity).setEnabled(false);
				RegisterActivity.getPasswordInput(activity).setEnabled(false);
			} else {
				AccountConfig.showErrorDialog((Activity) activity, activity.getResources().getString(
						R.string.lss_toast_regist_no_password),(DialogInterface.OnClickListener) null);
			}

		} else {
			AccountConfig.showErrorDialog((Activity) activity, activity.getResources().getString(
					R.string.lss_toast_regist_no_username), (DialogInterface.OnClickListener) null);
		}
	}
}
