/*
 * Handles the result message of a RegActivateTask for the activation screen. Message 980 hides the
 * progress bar and re-enables the form. On result code 0 it finishes with success, opens the login
 * screen and shuts the activity down. Any other code shows the task's message in an error dialog.
 * Other message codes do nothing.
 */
package app.weather;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import oms.loginserver.view.account.LoginActivity;
import oms.loginserver.view.account.RegActivateActivity;

public final class RegActivateHandler extends Handler {
	private RegActivateActivity activity;

	public RegActivateHandler(RegActivateActivity activity) {
		this.activity = activity;
	}

	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (msg != null) {
			switch (msg.what) {
			// The form is unlocked before the result is read, so it is usable again after a
			// failure and also when obj is null.
			case 980:
				RegActivateActivity.getProgressBar(activity).setVisibility(View.INVISIBLE);
				RegActivateActivity.getActivateButton(activity).setEnabled(true);
				RegActivateActivity.getUsernameInput(activity).setEnabled(true);
				RegActivateActivity.getPasswordInput(activity).setEnabled(true);
				RegActivateActivity.getActivationCodeInput(activity).setEnabled(true);
				RegActivateTask task1 = (RegActivateTask) msg.obj;

				if (task1 != null) {

					// Only result code 0 counts as success; for any other code the task's message
					// is appended to the localized failure text.
					if (task1.getResultCode() == 0) {
						RegActivateActivity.finishWithResult(activity, true);
						Intent intent = new Intent(activity.getApplicationContext(), LoginActivity.class);
						activity.startActivity(intent);
						RegActivateActivity.shutdown(activity);
					} else {
						AccountConfig.showErrorDialog((Activity) activity, activity.getResources().getString(
								R.string.lss_toast_reg_fail)
								+ " " + task1.getResultMessage(), (DialogInterface.OnClickListener) null);
					}
				}
				break;
			}
		}
	}
}
