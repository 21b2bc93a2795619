/*
 * Holds the state of one download-success report: context, soft id, the DownloadHandler and the
 * request id returned by HttpClient. download fills these in and sends the request; later, when
 * the handler's id listener sees the matching id, finishDownload registers the handler with
 * HttpClient under that id.
 */
package app.download;

import android.content.Context;

public final class DownloadTask
{
  public DownloadHandler handler;
  public int downloadId;
  public Context context;
  public String softId;
  
  /**
   * createHandler and startDownload split up the steps that download performs together; the
   * handler must exist before startDownload sends it.
   */
  private void createHandler()
  {
    handler = new DownloadHandler();
    handler.setCountListener(new DownloadCompleteListener(this));
    handler.setResultListener(new DownloadReporter(this));
    handler.setStatusListener(new ResourceLoader(this));
  }
  
  public void finishDownload()
  {
    try
    {
      // Any exception from registration is printed and swallowed, so callers get no failure
      // signal.
      HttpClient.getInstance().registerCallback(downloadId, handler);
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
  }
  
  /**
   * Static form of finishDownload for a given task.
   */
  public static void finishTask(DownloadTask task)
  {
    try
    {
      HttpClient.getInstance().registerCallback(task.downloadId, task.handler);
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
  }
  
  public int download(Context context, String softId)
  {
    this.context = context;
    this.softId = softId;
    
    handler = new DownloadHandler();
    handler.setCountListener(new DownloadCompleteListener(this));
    handler.setResultListener(new DownloadReporter(this));
    handler.setStatusListener(new ResourceLoader(this));
    
    final String url = String.format(
      "http://stats.example/SoftController.ashx?action=downloadSuccess&softId=%s&platForm=android",
      this.softId
    );
    
    RequestBody body = new RequestBody();
    downloadId = HttpClient.getInstance().sendRequest(url, body, handler, this.context);
    
    // The same id is returned to the caller and kept for the listeners' comparisons.
    return downloadId;
  }
  
  private int startDownload()
  {
    final String url = String.format(
      "http://stats.example/SoftController.ashx?action=downloadSuccess&softId=%s&platForm=android",
      this.softId
    );
    
    RequestBody body = new RequestBody();
    downloadId = HttpClient.getInstance().sendRequest(url, body, handler, this.context);
    
    return downloadId;
  }
  
  public static int getDownloadId(DownloadTask task)
  {
    return task.downloadId;
  }
}
