/*
 * Dispatches messages to listeners by msg.what, with arg1 as the request id: 0 goes to the result
 * listener, 1 to the size dispatcher, 3 to the id listener, 4 to the progress dispatcher and -1 to
 * the status listener. Codes -2, 2 and 5 are consumed without a callback, as is any other code. A
 * listener left null silently drops its messages. The two dispatchers wrap a DownloadRequest and
 * pass data on only for that request's id, and only while it has a dialog.
 */
package app.download;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public final class DownloadHandler extends Handler {
	/**
	 * The switch in handleMessage uses literal codes; these fields hold the same numbers.
	 */
	private static int msgStart = 0;

	private static int msgSize = 1;

	private static int msgToast = 2;

	private static int msgCount = 3;

	private static int msgProgress = 4;

	private static int msgStatus = -1;

	private static int msgState = -2;

	private static int msgLifecycle = 5;

	private StatusListener statusListener;

	public LifecycleListener lifecycleListener;

	private LifecycleListener stateListener;

	private LifecycleListener loadingListener;

	private IdListener countListener;

	public ProgressDispatcher progressHandler;

	private ResultDispatcher sizeListener;

	private ResultListener resultListener;

	/**
	 * The no-argument Handler constructor binds to the creating thread's Looper, so this must be
	 * built on a thread that has one, and every callback then runs on that thread.
	 */
	public DownloadHandler() {
	}

	private DownloadHandler(Looper looper) {
		super(looper);
	}

	private DownloadHandler(Looper looper, Callback callback) {
		super(looper, callback);
	}

	private void setLifecycleListener(LifecycleListener listener) {
		this.lifecycleListener = listener;
	}

	private void setStateListener(LifecycleListener listener) {
		this.stateListener = listener;
	}

	private void setLoadingListener(LifecycleListener listener) {
		this.loadingListener = listener;
	}

	public final void setResultListener(ResultListener listener) {
		this.resultListener = listener;
	}

	public final void setSizeListener(ResultDispatcher listener) {
		this.sizeListener = listener;
	}

	public final void setCountListener(IdListener listener) {
		this.countListener = listener;
	}

	public final void setStatusListener(StatusListener listener) {
		this.statusListener = listener;
	}

	public final void setProgressHandler(ProgressDispatcher progressHandler) {
		this.progressHandler = progressHandler;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case -2:
			if (stateListener != null) {
				// the message is consumed without a callback
			}
			break;

		case -1:
			if (statusListener != null) {
				statusListener.onStatus(msg.arg1, msg.arg2);
			}
			break;

		case 1:
			if (sizeListener != null) {
				sizeListener.onSize(msg.arg1, msg.arg2);
			}
			break;

		case 2:
			// As with progress below, this code is considered only while HttpClient still has a
			// connection for the id in arg1.
			if (lifecycleListener != null&&(HttpClient.getInstance().getConnection(msg.arg1)!=null)) {
				// the message is consumed without a callback
			}
			break;

		case 0:
			if (resultListener != null) {
				resultListener.onResult(msg.arg1, msg.arg2);
			}
			break;

		case 3:
			if (countListener != null) {
				countListener.onId(msg.arg1);
			}
			break;

		case 4:
			// Progress is dropped once HttpClient no longer has a connection for the request id in
			// arg1.
			if (progressHandler != null&&(HttpClient.getInstance().getConnection(msg.arg1)!=null)) {
				// obj must be a Long array holding bytes read at index 0 and total bytes at index
				// 1, e.g. {512, 2048} for a quarter done.
				Long[] l = (Long[] )msg.obj;
				progressHandler.onProgress(msg.arg1, l[0], l[1]);
			}
			break;

		case 5:
			if (loadingListener != null) {
				// the message is consumed without a callback
			}
			break;

		default:
			break;
		}
	}

	public static interface LifecycleListener {
		void onStart();

		void onStop();

		void onError();

	}

	public static interface StatusListener {
		void onStatus(int id, int code);
	}

	public static interface IdListener {
		void onId(int id);
	}

	public interface ResultListener {
		public void onResult(int id, int isSuccess);
	}

	public static class ProgressDispatcher {
		public final DownloadRequest owner;

		public ProgressDispatcher(DownloadRequest owner) {
			this.owner = owner;
		}

		public void onProgress(int id, long readBytes, long totalBytes) {
			// Progress for any other request id, or arriving while the request has no dialog, is
			// ignored.
			if(id ==DownloadRequest.getRequestId(owner)&&DownloadRequest.getDialog(owner)!=null){
			DownloadRequest.getDialog(owner).onProgress( readBytes,
					totalBytes);
			}
		}
	}

	public static class ResultDispatcher {
		public final DownloadRequest owner;

		public ResultDispatcher(DownloadRequest owner) {
			this.owner = owner;
		}

		public void onSize(int id, int fileLen) {
			if(id ==DownloadRequest.getRequestId(owner)&&DownloadRequest.getDialog(owner)!=null){
			// The size value is handed to the dialog as an error code.
			DownloadRequest.getDialog(owner).onErrorCode(fileLen);
			}
		}
	}

}
