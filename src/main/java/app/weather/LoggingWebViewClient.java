/*
 * Keeps link loading inside the WebView and writes the numeric code of each failed load to the
 * error log under the tag MyWebViewClient[w].
 */
package app.weather;

import android.app.Activity;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

// WebView의 오류를 로깅한다.
public final class LoggingWebViewClient extends WebViewClient {
  public LoggingWebViewClient(Activity activity) {}

  @Override
  public final boolean shouldOverrideUrlLoading(WebView view, String url) {
    // Returning false lets the WebView load the URL itself rather than passing it to another app.
    return false;
  }

  @Override
  public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
    // The default error handling runs first, then the log line is added.
    super.onReceivedError(view, errorCode, description, failingUrl);
    Log.e("MyWebViewClient[w]", "Error code: " + errorCode);
  }
}
