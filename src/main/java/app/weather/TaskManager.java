/*
 * Owns a single background HandlerThread on which each posted HandlerTask runs in posting order,
 * and reference-counts the network connection. The first openConnection drops the old
 * NetworkManager so the session starts clean. A closeConnection that brings the count to zero or
 * below drops it again and releases the data connection. Every openConnection also posts the
 * function-entry and function-config fetch tasks when the stored next-fetch time shows an update
 * is due.
 */
package app.weather;

import android.content.Context;
import android.os.Build;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

public final class TaskManager {

	private static TaskManager instance = null;

	/**
	 * Zero-length array used only as the monitor that guards instance creation.
	 */
	private static final byte[] lock = new byte[0];

	private TaskHandler handler = null;

	private int connectionCount = 0;

	private HandlerThread thread = null;

	private Object countLock = new Object();

	private TaskManager() {
		thread = new HandlerThread("TaskMgr");
		thread.start();
		handler = new TaskHandler(this, thread.getLooper());
	}

	public static TaskManager getInstance() {
		synchronized (lock) {
			if (null == instance) {
				instance = new TaskManager();
			}
		}
		return instance;
	}

	/**
	 * Reads the next fetch time from the funcitonentryconfig table and passes it to isUpdateDue
	 * with 1440. An exception there is logged, and nothing is posted.
	 */
	private void scheduleFetch(Context context) {
		String nextTime = ConfigProvider.getConfValue(context.getContentResolver(),
				"funcitonentryconfig", "_NextFetchTime");

		try {
			if (CommonUtils.isUpdateDue(1440, nextTime)) {
				post(new FunctionConfigFirstTask(context, null));
				Log.i("TaskMgr[Login]", "it time to fetch newest service");
			}
		} catch (Exception e) {
			Log.e("TaskMgr[Login]", "Exception", e);
		}
	}

	private void scheduleFunctionFetch(Context context) {

		String nextTime = ConfigProvider.getConfValue(context.getContentResolver(),
				"functionentry", "_NextFetchTime");

		try {
			if (CommonUtils.isUpdateDue(1440, nextTime)) {
				post(new FunctionEntryHandlerTask(context, null));
			}
		} catch (Exception e) {
			Log.e("TaskMgr[Login]", "Exception", e);
		}

	}

	/**
	 * Calls must pair with openConnection, because reaching zero tears down the shared client.
	 */
	public final void closeConnection() {
		synchronized (countLock) {
			connectionCount--;
			Log.i("TaskMgr[Login]", "Close DataConnection: " + connectionCount);
			if (connectionCount <= 0) {
				NetworkManager.clearInstance();
				DataConnectionManager.getInstance().release();
			}
		}
	}

	public final void openConnection(Context context) {
		synchronized (countLock) {
			connectionCount++;
			Log.i("TaskMgr[Login]", "Open DataConnection: " + connectionCount);

			if ((1 == connectionCount)) {
				NetworkManager.clearInstance();
				Log.e("TaskMgr[Login]",
						"the current SDK version is : " + Build.VERSION.SDK);
				Log.e("TaskMgr[Login]",
						"the current RELEASE version is : " + Build.VERSION.RELEASE);
				// Off the Android runtime with an SDK below 8, a RefreshTask is queued at the
				// first open.
				if (!RuntimeData.getInstance().isAndroid
						&& RuntimeData.getInstance().sdkVersion < 8) {
					post(new RefreshTask());
				}
			}
		}
		Log.w("TaskMgr", ".context.................");

		scheduleFunctionFetch(context);
		scheduleFetch(context);
		return;
	}

	public final void post(HandlerTask task) {
		Message msg = Message.obtain();
		msg.obj = task;
		handler.sendMessage(msg);
	}
}
