package app.weather;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import oms.loginserver.view.account.SetPasswordActivity;

public final class SetPasswordHandler extends Handler {
	private SetPasswordActivity activity;

	public SetPasswordHandler(SetPasswordActivity activity) {
		this.activity = activity;
	}

	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (msg != null) {
			switch (msg.what) {
			case 980:
				SetPasswordActivity.getProgressBar(activity).setVisibility(View.INVISIBLE);
				SetPasswordActivity.getConfirmButton(activity).setEnabled(true);
				SetPasswordActivity.getPasswordInput(activity).setEnabled(true);
				ModifyUserTask task = (ModifyUserTask) msg.obj;

				if (task != null) {
					if (task.getResultCode() == 0) {
						SetPasswordActivity.shutdown(activity);
					} else {
						AccountConfig.showErrorDialog((Activity) activity, task.getResultMessage(),
								(DialogInterface.OnClickListener) null);
					}
				}
				break;
			}
		}
	}
}
