package app.weather;

import android.os.Handler;
import android.os.Message;

import oms.loginserver.view.account.LogoutActivity;

/** Runs the LogoutTask posted to it, then closes LogoutActivity when the task reports (what 980). */
public final class LogoutHandler extends Handler {
	private LogoutActivity activity;

	public LogoutHandler(LogoutActivity activity) {
		this.activity = activity;
	}

	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (msg != null && msg.what == 980) {
			LogoutActivity.dismissProgressFor(activity);
			activity.finish();
		}
	}
}
