/*
 * Starts an app download and drives its progress dialog. startDownload picks a display name,
 * builds an InstallPrompt to run when the download ends, and chooses a target directory under
 * external storage. It then creates a DownloadProgressDialog, keeps the dialog's listener in a
 * static field and hands both to DownloadRequest. Finally it wraps the request result in a
 * ResultHandler and shows the dialog. The nested DownloadListener turns status codes and byte
 * counts into toasts, size text and bar progress, and can report a success to a server through
 * HttpClient. InstallPrompt reads the static downloadDialog to close it, so startDownload must run
 * before any completion callback.
 */
package app.download;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.Toast;

import java.text.DecimalFormat;

/**
 * 应用的下载入口点及UI
 * 
 */
public final class AppDownloader {

	public static DownloadProgressDialog downloadDialog;
	public static AppDownloader.DownloadListener listener;
	private static int msgProgressUpdate = 2;
	private static int msgProgressEnd = 3;
	/**
	 * Starts and ends with a slash, so appending it to the storage root gives a directory path
	 * ending in a slash.
	 */
	private static String downloadDir = "/ndappmore/downapp/";
	private static int msgExError = 7;
	private static int msgInstall = 8;
	private static int msgDownload = 9;
	private static int msgDownloadOk = 10;
	private static int msgInstant = 11;

	private static void setListener(AppDownloader.DownloadListener listener) {
		AppDownloader.listener = listener;
	}

	public static void startDownload(String referer, Context context, String savedFileName, int resId, String url,
			String fileSuffix, OneShotCallback<Integer> oneShotCallback) {

		// The display name is savedFileName when it is non-null and not blank; otherwise it stays
		// empty (for example, "  " trims to "" and is rejected).
		String updateText = "";

		if (null != savedFileName && !savedFileName.trim().equals(updateText.trim())) {
			updateText = savedFileName;
		} else {
			updateText = updateText.trim();
		}

		DownloadRequest downloadRequest = new DownloadRequest();
		// The prompt gets the same callback and names as the request; instant install is always
		// off here.
		InstallPrompt installPrompt = new InstallPrompt(context, updateText, url, oneShotCallback, savedFileName, fileSuffix, false);

		int result = 0;
		String rootPath = Environment.getExternalStorageDirectory().getPath();
		// Falls back to "/sdcard" when the storage path is null or empty.
		if (rootPath == null || rootPath.equals("")) {
			rootPath = "/sdcard";
		}
		String localPath = rootPath + downloadDir;

		AppDownloader.downloadDialog = new DownloadProgressDialog(updateText, context);
		// The listener must be set before the request, which receives it as its progress sink.
		AppDownloader.listener = AppDownloader.downloadDialog.getDownloadRef();

		// 如果传入了上层指定的文件名，则按该名字保存
		if (null != fileSuffix && !fileSuffix.trim().equals("".trim())) {
			// A non-blank fileSuffix is appended to the directory to form a full file path;
			// otherwise only the directory is passed.
			result = downloadRequest.request(url, referer, localPath + fileSuffix, context, installPrompt, AppDownloader.listener);
		} else {
			result = downloadRequest.request(url, referer, localPath, context, installPrompt, AppDownloader.listener);
		}
		
		// Built only after request returns, because it carries that result code.
		DownloadProgressDialog.ResultHandler handler = new DownloadProgressDialog.ResultHandler(result, oneShotCallback, false);
		AppDownloader.downloadDialog.setWebView(handler);
		AppDownloader.downloadDialog.show();
	}

	private static AppDownloader.DownloadListener getListener() {
		return listener;
	}

	/**
	 * 文件下载回调接口的具体实现，包括下载进度的显示，下载完后行为的动作的实现
	 * 
	 */
	public static class DownloadListener {

		/**
		 * 进度条对话框
		 */
		public final DownloadProgressDialog dialog;

		/**
		 * @param dialog
		 *            传入进度条对话框
		 */
		DownloadListener(DownloadProgressDialog dialog) {
			this.dialog = dialog;
		}

		public void onErrorCode(int code) {
			// Only 2xx, 301 and 302 count as non-errors. For example, 404 or 304 shows the failure
			// toast and triggers the cancel button.
			if ((code < 200 || code > 299) && code != 301 && code != 302) {
				Toast.makeText(DownloadProgressDialog.getAppContext(this.dialog), AppStrings.downappFailure, Toast.LENGTH_SHORT).show();
				// The cancel button may be absent, in which case only the toast is shown.
				if (DownloadProgressDialog.getCancelButton(dialog) != null) {
					DownloadProgressDialog.getCancelButton(dialog).performClick();
				}
			}
		}

		public void onProgress(long now, long max) {
			// A zero total returns early, which avoids the division by max below.
			if (0L == max)
				return;
			String message = null;
			// "##.##" keeps at most two decimals; for example, 1536000 / 1048576 = 1.46484 becomes
			// "1.46".
			DecimalFormat df = new DecimalFormat("##.##");
			int nKb = 1024;
			int mb = (1024 * 1024);
			// now和max都小于1M（单位:K）
			if (now < mb && max < mb) {
				message = String.format(DownloadProgressDialog.getAppContext(this.dialog).getResources()
						.getString(AppStrings.downloadProgress1), df.format(now / (double) nKb), df.format(max / (double) nKb));

				// now小于1M（单位:K），max不小于1M（单位:M）
			} else if (now < mb && max >= mb) {
				message = String.format(DownloadProgressDialog.getAppContext(this.dialog).getResources()
						.getString(AppStrings.downloadProgress2), df.format(now / (double) nKb), df.format(max / (double) mb));

			} else if (now >= mb && max >= mb) {
				message = String.format(DownloadProgressDialog.getAppContext(this.dialog).getResources()
						.getString(AppStrings.downloadProgress3), df.format(now / (double) mb), df.format(max / (double) mb));
			}
			if (null != message) {
				DownloadProgressDialog.getSizeText(this.dialog).setText(message);
			}
			// Integer percent. For example, 512000*100/2097152 = 24.
			DownloadProgressDialog.getProgressBar(this.dialog).setProgress((int) (now * 100L / max));
		}

		public void reportDownloadSuccess(String softId) {
			
			// Nothing is reported without a software id.
			if(TextUtils.isEmpty(softId)) return;
			
			// Creates the shared TaskListener on first use so that its token can be read.
			if (TaskListener.instance == null) {
				TaskListener.instance = new TaskListener();
			}
			
			// The report is sent only while the TaskListener token is empty.
			if(!TextUtils.isEmpty(TaskListener.instance.token)) return;
			
			Context context = DownloadProgressDialog.getAppContext(this.dialog);
			
			// 向服务器报告下载成功
			DownloadTask task = new DownloadTask();
			task.context = context;
			task.softId = softId;
			task.handler = new DownloadHandler();
			// All three handler listeners get the same task, so they see its context, softId and
			// downloadId.
			task.handler.setResultListener(new DownloadReporter(task));
			task.handler.setStatusListener(new ResourceLoader(task));
			task.handler.setCountListener(new DownloadCompleteListener(task));
			String reportUrl = String.format("http://apps.example/SoftController.ashx?action=downloadSuccess&softId=%s&platForm=android",
					task.softId);
			RequestBody body = new RequestBody();
			// Called before sendRequest because the HttpClient constructor is what sets the static
			// engine that sendRequest uses.
			HttpClient.getInstance();
			// Keeps the id that the engine returns for this request.
			task.downloadId = HttpClient.sendRequest(reportUrl, body, task.handler, task.context);
		}
	}
}
