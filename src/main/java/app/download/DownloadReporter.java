/*
 * Sends download-success and install-success reports for a soft id. Each static entry point builds
 * a task, wires a new DownloadHandler with id, result and status listeners bound to that task,
 * sends a request to a fixed URL carrying the soft id, and stores the returned request id on the
 * task, where the listeners compare incoming ids against it.
 */
package app.download;

import android.content.Context;

public final class DownloadReporter implements DownloadHandler.ResultListener
{
  private DownloadTask task;
  
  public DownloadReporter()
  {
  }
  
  public DownloadReporter(DownloadTask task)
  {
    this.task = task;
  }
  
  @Override
  public void onResult(int errCode, int id)
  {
    if (id != 0)
    {
      int downloadId = task.downloadId;
    }
  }
  
  public static void downloadApp(Context context, String softId)
  {
    DownloadTask task = new DownloadTask();
    
    task.context = context;
    task.softId = softId;
    
    task.handler = new DownloadHandler();
    task.handler.setCountListener(new DownloadCompleteListener(task));
    task.handler.setResultListener(new DownloadReporter(task));
    task.handler.setStatusListener(new ResourceLoader(task));
    
    final String url = String.format(
      "http://stats.example/SoftController.ashx?action=downloadSuccess&softId=%s&platForm=android",
      task.softId
    );
    
    RequestBody body = new RequestBody();
    
    // downloadId is set only once sendRequest returns, so the listeners' id checks rely on it
    // being stored before messages are handled.
    task.downloadId = HttpClient.getInstance().sendRequest(url, body, task.handler, task.context);
  }
  
  public static void installApp(Context context, String softId)
  {
    InstallTask task = new InstallTask();
    
    task.context = context;
    task.softId = softId;
    
    task.handler = new DownloadHandler();
    // The install path uses InstallTask with its own id and result listeners and a DownloadDialog
    // for status, and its URL's action is InstallationSuccess rather than downloadSuccess.
    task.handler.setCountListener(new InstallStatusListener(task));
    task.handler.setResultListener(new InstallReporter(task));
    task.handler.setStatusListener(new DownloadDialog(task));
    
    final String url = String.format(
      "http://stats.example/SoftController.ashx?action=InstallationSuccess&softId=%s&platForm=android",
      task.softId
    );
    
    RequestBody body = new RequestBody();
    
    task.downloadId = HttpClient.getInstance().sendRequest(url, body, task.handler, task.context);
  }
}
