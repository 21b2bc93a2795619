/*
 * Starts one HTTP file download and routes its events back to the caller. request() stores the
 * name, url, save directory, context, completion callback and progress listener, then builds a
 * DownloadHandler whose five listeners all hold this request. It sends the handler and keeps the
 * returned id in requestId. The listeners compare incoming ids with requestId, so they react only
 * to this request; completion goes through notifyFinished, and errors report -2 to the callback.
 */
package app.download;

import android.content.Context;
import android.util.Log;

public class DownloadRequest {
    private final String TAG = DownloadRequest.class.getSimpleName();
    private Context context;
    String name;
    private AppDownloader.DownloadListener dialog;
    OneShotCallback<String> callback;
    private int status;
    int requestId;
    DownloadHandler task;
    private String url = null;
    private String saveDir = null;

    public static int getRequestId(DownloadRequest request) {
        return request.requestId;
    }

    public static AppDownloader.DownloadListener getDialog(DownloadRequest request) {
        return request.dialog;
    }
    
    public final int request(String appName, String downloadUrl, String saveDirectory, 
    		Context ctx, OneShotCallback<String> completedCallback, AppDownloader.DownloadListener listener) 
    {
        name = appName;
        if (downloadUrl.substring(0, "http".length()).equalsIgnoreCase("http")) {
            url = downloadUrl;
        } else {
            url = "http://" + downloadUrl;
        }
        
        saveDir = saveDirectory;
        context = ctx;
        callback = completedCallback;
        dialog = listener;
        
        // Listeners must exist before sending because task is handed to HttpClient; requestId
        // stays 0 until the send returns.
        registerListeners();
        
        Log.d(TAG, "begin request data!");
        new RequestBody();
        HttpClient.getInstance();
        requestId = HttpClient.sendRequestWithUrl(url, saveDir, task, context);
        
        return requestId;
    }

    private void registerListeners() {
        task = new DownloadHandler();
        task.setCountListener(new CompletionHandler(this));
        task.setResultListener(new FailureHandler(this));
        task.setStatusListener(new ErrorHandler(this));
        task.setSizeListener(new DownloadHandler.ResultDispatcher(this));
        task.setProgressHandler(new DownloadHandler.ProgressDispatcher(this));
    }

    private void cancelRequest() {
        try {
            HttpClient.getInstance();
            int reqId = this.requestId;
            DownloadHandler handle = this.task;
            HttpClient.registerCallback(reqId, handle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends again with the fields set by request(), so request() must have run first; the new id
     * replaces requestId, and from then on the listeners match only the new id.
     */
    private int startRequest() {
        new RequestBody();
        HttpClient.getInstance();
        this.requestId = HttpClient.sendRequestWithUrl(this.url, this.saveDir, this.task, this.context);
        return this.requestId;
    }

    /**
     * Called by CompletionHandler when this request's id finishes: registers task under the id
     * with HttpClient, then gives the callback 0 and HttpClient's error message for the id. A
     * failure while registering is printed, and the callback still runs.
     */
    void notifyFinished() {
        try {
            HttpClient.getInstance();
            int reqId = this.requestId;
            DownloadHandler handle = this.task;
            HttpClient.registerCallback(reqId, handle);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (this.callback != null) {
            OneShotCallback<String> callbackNow = this.callback;
            HttpClient.getInstance();
            callbackNow.onResult(0, HttpClient.getErrorMessage(this.requestId));
        }
    }
}
