/*
 * Sends download-success and install-success statistics for a softId to a fixed stats URL. Each
 * method builds a task holding the context, the softId and a DownloadHandler with three listeners
 * that wrap the task, then sends the request through HttpClient and stores the returned id in
 * task.downloadId.
 */
package app.download;

import android.content.Context;

public final class StatReporter {
    private static void reportDownloadSuccess(Context ctx, String appId) {
        DownloadTask task = new DownloadTask();
        task.context = ctx;
        task.softId = appId;
        task.handler = new DownloadHandler();
        task.handler.setCountListener(new DownloadCompleteListener(task));
        task.handler.setResultListener(new DownloadReporter(task));
        task.handler.setStatusListener(new ResourceLoader(task));
        
        // %s inserts softId as-is, without URL encoding, so it must already be URL-safe: "42"
        // gives ...action=downloadSuccess&softId=42&platForm=android, and a null softId becomes
        // the text "null".
        String url = String.format(
                "http://stats.example/SoftController.ashx?action=downloadSuccess&softId=%s&platForm=android",
                    task.softId);
        RequestBody body = new RequestBody();
        HttpClient.getInstance();
        task.downloadId = HttpClient.sendRequest(url, body, task.handler,
                task.context);
        DownloadTask localTask = task;
        int id = localTask.downloadId;
    }

    private static void reportInstallSuccess(Context ctx, String appId) {
        InstallTask task = new InstallTask();
        task.context = ctx;
        task.softId = appId;
        task.handler = new DownloadHandler();
        task.handler.setCountListener(new InstallStatusListener(task));
        task.handler.setResultListener(new InstallReporter(task));
        task.handler.setStatusListener(new DownloadDialog(task));
        String url = String.format(
                "http://stats.example/SoftController.ashx?action=InstallationSuccess&softId=%s&platForm=android",
                    task.softId);
        RequestBody body = new RequestBody();
        HttpClient.getInstance();
        task.downloadId = HttpClient.sendRequest(url, body, task.handler,
                task.context);
        InstallTask localTask = task;
        int id = localTask.downloadId;
    }
}
