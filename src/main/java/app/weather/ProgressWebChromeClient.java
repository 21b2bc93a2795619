/*
 * Forwards a WebView's load progress to the hosting activity's progress bar.
 */
package app.weather;

import android.app.Activity;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

// WebView의 진행상태를 표시한다.
public final class ProgressWebChromeClient extends WebChromeClient {
  private Activity activity = null;

  public ProgressWebChromeClient(Activity context) {
    this.activity = context;
  }

  @Override
  public final void onProgressChanged(WebView view, int newProgress) {
    // newProgress runs from 0 to 100, while Activity.setProgress expects 0 to 10000. A value of
    // 45, for example, becomes 4500.
    activity.setProgress(newProgress * 100);
  }
}
