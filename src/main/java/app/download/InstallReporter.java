/*
 * Result listener for install-success reports, wired as the result listener of every handler an
 * InstallTask builds, plus private static helpers that build and send download and install report
 * requests.
 */
package app.download;

import android.content.Context;

public class InstallReporter implements DownloadHandler.ResultListener {
	private InstallTask task;

	public InstallReporter() {
	}

	InstallReporter(InstallTask task) {
		this.task = task;
	}

	@Override
	public final void onResult(int errCode, int configId) {
		if (configId != 0) {
			int downloadId = task.downloadId;
		}
	}

	/**
	 * Being private, these helpers are callable only from within this class; they repeat
	 * DownloadReporter's public downloadApp and installApp step for step.
	 */
	private static void downloadApp(Context context, String softId) {
		DownloadTask task = new DownloadTask();

		task.context = context;
		task.softId = softId;

		task.handler = new DownloadHandler();
		task.handler.setCountListener(new DownloadCompleteListener(task));
		task.handler.setResultListener(new DownloadReporter(task));
		task.handler.setStatusListener(new ResourceLoader(task));

		final String url = String
				.format("http://stats.example/SoftController.ashx?action=downloadSuccess&softId=%s&platForm=android",
						task.softId);

		RequestBody body = new RequestBody();

		task.downloadId = HttpClient.getInstance().sendRequest(url, body,
				task.handler, task.context);
	}

	private static void installApp(Context context, String softId) {
		InstallTask task = new InstallTask();

		task.context = context;
		task.softId = softId;

		task.handler = new DownloadHandler();
		task.handler.setCountListener(new InstallStatusListener(task));
		task.handler.setResultListener(new InstallReporter(task));
		task.handler.setStatusListener(new DownloadDialog(task));

		final String url = String
				.format("http://stats.example/SoftController.ashx?action=InstallationSuccess&softId=%s&platForm=android",
						task.softId);

		RequestBody body = new RequestBody();

		// The id returned by sendRequest is what InstallStatusListener later compares with
		// incoming ids.
		task.downloadId = HttpClient.getInstance().sendRequest(url, body,
				task.handler, task.context);
	}
}
