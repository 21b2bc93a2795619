package app.weather;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import oms.loginserver.view.account.LoginActivity;
import oms.loginserver.view.account.RegActivateActivity;
import oms.loginserver.view.account.RegisterActivity;

public final class RegisterHandler extends Handler {
	private RegisterActivity activity;

	public RegisterHandler(RegisterActivity activity) {
		this.activity = activity;
	}

	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (msg != null) {
			switch (msg.what) {
			case 980:
				RegisterActivity.getProgressBar(activity).setVisibility(View.INVISIBLE);
				RegisterActivity.getRegisterButton(activity).setEnabled(true);
				RegisterActivity.getUsernameInput(activity).setEnabled(true);
				RegisterActivity.getPasswordInput(activity).setEnabled(true);
				RegisterTask task = (RegisterTask) msg.obj;

				if (task != null) {

					if (task.getResultCode() == 0) {
						RegisterActivity.finishWithResult(activity, true);
						// An account that still waits for its code (SMS or e-mail) goes to activation.
						Intent intent = new Intent(activity.getApplicationContext(),
								task.needSmsCheck ? RegActivateActivity.class : LoginActivity.class);
						activity.startActivity(intent);
						RegisterActivity.shutdown(activity);
					} else {
						AccountConfig.showErrorDialog((Activity) activity, activity.getResources().getString(
								R.string.lss_toast_reg_fail)
								+ " " + task.getResultMessage(), (DialogInterface.OnClickListener) null);
					}
				}
				break;
			}
		}
	}
}
