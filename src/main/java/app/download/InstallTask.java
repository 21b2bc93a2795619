/*
 * Holds the state of one install-success report and mirrors DownloadTask: install stores the
 * context and soft id, builds a DownloadHandler wired to InstallStatusListener, InstallReporter
 * and DownloadDialog, sends the request and keeps the returned id. When the matching id arrives,
 * finishTask registers the handler with HttpClient under that id.
 */
package app.download;

import android.content.Context;

final class InstallTask {
	DownloadHandler handler;
	int downloadId;
	Context context;
	String softId;

	private void createHandler() {
		handler = new DownloadHandler();
		handler.setCountListener(new InstallStatusListener(this));
		handler.setResultListener(new InstallReporter(this));
		handler.setStatusListener(new DownloadDialog(this));
	}

	private void finish() {
		try {
			HttpClient.getInstance().registerCallback(downloadId, handler);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	static void finishTask(InstallTask task) {
		// Exceptions from registration are printed and swallowed.
		try {
			HttpClient.getInstance().registerCallback(task.downloadId,
					task.handler);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Relies on handler, context and softId already being set, as install does before sending.
	 */
	private int startInstall() {
		final String url = String
				.format("http://stats.example/SoftController.ashx?action=InstallationSuccess&softId=%s&platForm=android",
						softId);

		RequestBody body = new RequestBody();
		downloadId = HttpClient.getInstance().sendRequest(url, body, handler,
				context);

		return downloadId;
	}

	public int install(Context context, String softId) {
		this.context = context;
		this.softId = softId;

		handler = new DownloadHandler();
		handler.setCountListener(new InstallStatusListener(this));
		handler.setResultListener(new InstallReporter(this));
		handler.setStatusListener(new DownloadDialog(this));

		final String url = String
				.format("http://stats.example/SoftController.ashx?action=InstallationSuccess&softId=%s&platForm=android",
						this.softId);

		RequestBody body = new RequestBody();
		downloadId = HttpClient.getInstance().sendRequest(url, body, handler,
				this.context);

		// The id is returned to the caller and also kept for the status listener's comparison.
		return downloadId;
	}

	static int getDownloadId(InstallTask task) {
		return task.downloadId;
	}
}
