/*
 * Completes an InstallTask once the handler reports an id equal to that task's request id; other
 * ids are ignored.
 */
package app.download;

public final class InstallStatusListener implements DownloadHandler.IdListener {
	private InstallTask task;

	public InstallStatusListener() {
	}

	InstallStatusListener(InstallTask task) {
		this.task = task;
	}

	@Override
	public void onId(int configId) {
		if (configId == task.downloadId) {
			InstallTask.finishTask(task);
		}
	}
}
