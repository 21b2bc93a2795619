/*
 * Turns task results into messages on the BasicActivity handler. For an UpgradeCheckTask, what 0
 * posts 1000; what 1 posts 1001 on status 0, or logs and posts 1002 otherwise. For a
 * ClientVersionTask, only what 1 with status 0 posts message 100 carrying the task's result
 * Bundle. Any other task class is ignored.
 */
package app.weather;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import oms.weather.view.BasicActivity;

public final class BasicActivityCallback implements ResultCallback {

	private BasicActivity activity;
	
	public BasicActivityCallback(BasicActivity ba) {
		this.activity = ba;
	}

	@Override
	public final void onResult(int what, AbstractTask task) {
		// Classes are matched by fully qualified name, so subclasses of either task type do not
		// match.
		if (task.getClass().getName().equalsIgnoreCase(UpgradeCheckTask.class.getName())) {
			if (what == 0) {
				activity.handler.sendMessage(activity.handler.obtainMessage(1000));
			} else if (what == 1) {
				if (task.getStatus() == 0) {
					activity.handler.sendMessage(activity.handler.obtainMessage(1001));
				} else {
					Log.e("BasicActivity", "Receive error code: " + task.getStatus());
					activity.handler.sendMessage(activity.handler.obtainMessage(1002));
				}
			}
		} else if (task.getClass().getName().equals(ClientVersionTask.class.getName())) {
			if (what == 1 && task.getStatus() == 0) {
				Bundle bdl = task.getResultBundle();
				Message msg = activity.handler.obtainMessage(100);
				msg.obj = bdl;
				activity.handler.sendMessage(msg);
			}
		}
	}
}
