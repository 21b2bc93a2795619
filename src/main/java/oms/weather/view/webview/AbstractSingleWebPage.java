/*
 * Base activity that shows one web page. On creation it inflates a layout holding a WebView and
 * asks the subclass for a URL through getUrl. A null URL only produces an error toast. Otherwise
 * the view gets wide viewport, JavaScript and zoom, progress and logging clients are attached, and
 * the page loads.
 */
package oms.weather.view.webview;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Toast;

import app.weather.LoggingWebViewClient;
import app.weather.ProgressWebChromeClient;
import app.weather.R;

public abstract class AbstractSingleWebPage extends Activity {
    private WebView webView = null;
    
    protected abstract String getUrl();
    
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // The progress feature must be requested before setContentView, or the framework throws.
        getWindow().requestFeature(Window.FEATURE_PROGRESS);
        setContentView(R.layout.single_webview);
        
        webView = (WebView) findViewById(R.id.webview);
        
        String url = getUrl();
        if (url == null) {
            Toast.makeText(this, R.string.toast_operation_error, Toast.LENGTH_LONG).show();
        } else {
            webView.getSettings().setUseWideViewPort(true);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setSupportZoom(true);

            webView.setWebChromeClient(new ProgressWebChromeClient(this));
            webView.setWebViewClient(new LoggingWebViewClient(this));

            webView.loadUrl(url);
        }
    }
}
