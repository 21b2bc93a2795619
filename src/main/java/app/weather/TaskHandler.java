/*
 * Runs each posted HandlerTask on the looper's thread and skips cancelled tasks and other message
 * objects. When run throws, the task gets result -2 and is delivered, so its caller still hears
 * back.
 */
package app.weather;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

final class TaskHandler extends Handler {

	public TaskHandler(TaskManager manager, Looper looper) {
		super(looper);
	}

	@Override
	public final void handleMessage(Message msg) {
		if (null != msg && null != msg.obj) {
			if (msg.obj instanceof HandlerTask) {
				HandlerTask task = (HandlerTask) msg.obj;
				if (null != task && !task.isCancelled()) {
					try {
						task.run();
					} catch (Throwable t) {
						Log.e("TaskMgr[Login]", "Exception", t);
						task.setResult(-2, "" + t.getMessage());
						task.deliver();
					}
				}
			}
		}
	}
}
