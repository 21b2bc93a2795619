/*
 * Finishes a DownloadTask when the handler reports an id equal to that task's request id.
 */
package app.download;

public final class DownloadCompleteListener implements DownloadHandler.IdListener {
	public DownloadTask task;

	public DownloadCompleteListener() {
	}

	public DownloadCompleteListener(DownloadTask task) {
		this.task = task;
	}

	@Override
	public void onId(int downloadId) {
		// Ids of other requests are ignored; task must be set, since the no-argument constructor
		// leaves it null.
		if (downloadId == task.downloadId) {
			task.finishDownload();
		}
	}
}
