/*
 * Drives an embedded WebView that shows app pages and turns special in-page links into confirmed
 * downloads. The constructor enables JavaScript and installs the page client, the chrome client
 * and a download listener. AppWebViewClient catches any link containing about:blank?Do=DownApp and
 * parses its &-separated parameters. It then shows a confirm dialog built from the name, version
 * and size, adding a mobile-data warning for large files when wifi is off, and hands the values to
 * DownloadConfirmListener. startDownload shares one progress dialog and its listener through
 * AppDownloader's static fields, then starts a DownloadRequest under external storage.
 */
package app.download;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.http.SslError;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.nd.lib.appmore.NdAppMoreLibActivity;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

public class AppWebView {
    private static final String BLANK_URL_PREFIX = "about:blank?Do=";
    /**
     * Value appId keeps when the link has no appID parameter or its value is not an integer.
     */
    private static final int INVALID_ID = -1;

    private String url;
    protected NdAppMoreLibActivity activity;
    protected WebView webView;
    private WebViewClient webViewClient;
    private WebChromeClient chromeClient;

    public AppWebView() {
    }

    /**
     * Needs a non-null WebView; the url is only stored here and is not loaded until loadUrl is
     * called.
     */
    public AppWebView(NdAppMoreLibActivity activity, WebView webView, String url) {
        this.activity = activity;
        this.webView = webView;
        this.url = url;
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        webViewClient = new AppWebViewClient();
        chromeClient = new ChromeClient();
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(chromeClient);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_NORMAL);
        webView.setDownloadListener(new DownloadStartListener(this));
    }

    /**
     * Maps a TelephonyManager network type to a label: only GPRS gets its own name and every other
     * type becomes "other", so this never returns "wifi".
     */
    private static String networkTypeName(int type) {
        switch (type) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
                return "GPRS";

            default:
                return "other";
        }
    }

    /**
     * Builds the confirm dialog text by filling the DOWNLOAD_MESSAGE format with name, version and
     * a readable size, in that order; the caller renders the result as HTML.
     */
    private String buildDownloadMessage(String name, String version, long size) {
        StringBuilder sizeStr = new StringBuilder();
        DecimalFormat df = new DecimalFormat("##.##");

        // Thresholds are strict: 3,500,000 bytes gives "3.34MB" and 2,097,152 gives "2MB", but
        // exactly 1,048,576 falls to the KB branch as "1024KB" and exactly 1024 gives "1024B";
        // "##.##" keeps at most two decimals and drops trailing zeros.
        if (size > 1048576L) {
            sizeStr.append(df.format(size / 1048576.0));
            sizeStr.append("MB");
        } else if (size > 1024L) {
            double kbSize = size / 1024.0;
            sizeStr.append(df.format(kbSize));
            sizeStr.append("KB");
        } else if (size <= 0) {
            sizeStr.append("--");
        } else {
            sizeStr.append(size);
            sizeStr.append("B");
        }

        // The link parser leaves version null when the link has none.
        if (version == null) {
            version = "--";
        }

        StringBuilder message = new StringBuilder(activity.getString(AppStrings.DOWNLOAD_MESSAGE));
        boolean shouldShowWarning = false;
        
        // Warns only for files of at least 0x1400000 bytes (20,971,520, i.e. 20 MB) when wifi is
        // not both available and connected; a mobile connection and no connection at all both
        // count as not wifi.
        if (size >= 0x1400000L) {
            String networkType = "other";
            ConnectivityManager conMan = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo wifiInfo = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (wifiInfo != null && wifiInfo.isAvailable() && wifiInfo.isConnected()) {
                networkType = "wifi";
            } else {
                NetworkInfo gprsInfo = conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                if (gprsInfo != null && gprsInfo.isAvailable() && gprsInfo.isConnected()) {
                    TelephonyManager telephonyManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
                    networkType = networkTypeName(telephonyManager.getNetworkType());
                } else {
                    networkType = "other";
                }
            }
            
            if (!networkType.equalsIgnoreCase("wifi")) {
                shouldShowWarning = true;
            } else {
                shouldShowWarning = false;
            }
        }
        
        if (shouldShowWarning) {
            // The warning is appended before formatting, so it becomes part of the same format
            // string given to String.format.
            message.append(activity.getString(AppStrings.MOBILE_WARNING));
        }
        return String.format(message.toString(), name, version, sizeStr.toString());
    }

    private void setUrl(String url){
        this.url = url;
    }

    /**
     * Same rule as the warning in buildDownloadMessage: true for a size of at least 20 MB while
     * wifi is not connected, false otherwise.
     */
    private boolean needsMobileConfirm(long size) {
        boolean needConfirm = false;

        if (size >= 0x1400000L) {
            String networkType = "other";
            ConnectivityManager connManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo wifiInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (wifiInfo.isAvailable() && wifiInfo.isConnected()) {
                networkType = "wifi";
            } else {
                NetworkInfo mobileInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                if (mobileInfo.isAvailable() && mobileInfo.isConnected()) {
                    TelephonyManager telephonyManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
                    networkType = networkTypeName(telephonyManager.getNetworkType());
                } else {
                    networkType = "other";
                }
            }
            
            if (!networkType.equalsIgnoreCase("wifi")) {
                needConfirm = true;
            }
        }

        return needConfirm;
    }

    /**
     * Starts one download and shows its progress dialog. Each call overwrites the dialog and
     * listener held in AppDownloader's static fields, so those fields refer only to the latest
     * download.
     */
    void startDownload(String downloadUrl, String appName, 
    		String appPkg, int appId, String softId) 
    {
        ToastNotifier notifier = new ToastNotifier(this);
        NdAppMoreLibActivity ctx = activity;
        
        // A null or blank name becomes an empty title; a non-blank name is kept untrimmed.
        String displayName = (appName == null || appName.trim().equals("".trim())) 
            ? "".trim() : appName;
            
        DownloadRequest request = new DownloadRequest();
        InstallPrompt prompt = new InstallPrompt(ctx, displayName, softId, notifier, appName, appPkg, false);
        
        // Files go under <external storage>/ndappmore/downapp/, with /sdcard as the base if the
        // storage path is empty.
        String baseDir = Environment.getExternalStorageDirectory().getPath();
        if (baseDir == null || baseDir.equals("")) {
            baseDir = "/sdcard";
        }
        StringBuilder saveDirBuilder = new StringBuilder(baseDir);
        saveDirBuilder.append("/ndappmore/downapp/");
        String saveDir = saveDirBuilder.toString();
        
        // The listener has to exist before request() below, which keeps it as the request's
        // progress listener.
        AppDownloader.downloadDialog = new DownloadProgressDialog(displayName, ctx);
        AppDownloader.listener = AppDownloader.downloadDialog.getDownloadRef();
        
        int requestId;
        // A subfolder named after the package is used only if appPkg is non-blank and resolves
        // inside saveDir; otherwise, e.g. for "../x", the file goes straight into saveDir. softId
        // is passed in as the request's name.
        if (appPkg == null || appPkg.trim().equals("".trim())
                || !isInsideDir(saveDir, appPkg)) {
            requestId = request.request(softId, downloadUrl, saveDir, ctx, prompt, AppDownloader.listener);
        } else {
            requestId = request.request(softId, downloadUrl, saveDir + appPkg, ctx, prompt, AppDownloader.listener);
        }
        
        // The ResultHandler keeps the request id so the back key or the cancel button can end this
        // request; cancelled is false, so its callback is given 3.
        AppDownloader.downloadDialog.setWebView(
                new DownloadProgressDialog.ResultHandler(requestId, notifier, false));
        AppDownloader.downloadDialog.show();
        return;
    }

    /**
     * Compares canonical paths, which resolve "." and "..": base /sdcard/ndappmore/downapp with
     * child com.a.b gives a path inside it, while ../downapp2 resolves to a sibling. The separator
     * in the prefix test rejects that sibling and the base itself; an IOException counts as
     * outside.
     */
    private static boolean isInsideDir(String baseDir, String child) {
        try {
            String base = new File(baseDir).getCanonicalPath();
            String target = new File(baseDir, child).getCanonicalPath();
            return target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }
    
    /**
     * Repeats the constructor's WebView setup; webView must already be set.
     */
    private void initWebView(){
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        webViewClient = new AppWebViewClient();
        chromeClient = new ChromeClient();
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(chromeClient);
        WebSettings setting = webView.getSettings();
        setting.setJavaScriptEnabled(true);
        setting.setCacheMode(WebSettings.LOAD_NORMAL);
        webView.setDownloadListener(new DownloadStartListener(this));
    }
    
    private void goForwardPage(){
		webView.stopLoading();
		webView.goForward();
	}
    
    private static void doNothing(){
    	
    }
    
    /**    
     * 获取当前网络类型   	    
     * @return (wifi) / other/GPRS    
     */ 
    private String getNetworkTypeName(){
        // Wifi is checked first, so with both wifi and mobile connected the result is "wifi"; a
        // mobile label comes from networkTypeName.
        String networkType = "other";
        ConnectivityManager connManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (wifiInfo.isAvailable() && wifiInfo.isConnected()){
        	networkType = "wifi"; 
        }else { 
        	NetworkInfo mobileInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        	if (mobileInfo.isAvailable() && mobileInfo.isConnected()){
        		TelephonyManager telephonyManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE); 
        		networkType = networkTypeName(telephonyManager.getNetworkType()); 
        	} else {
        		networkType = "other"; 
        	} 
        }
         return networkType; 
	}
    //public method
    /**
     * 加载Url地址
     */
    public final void loadUrl(){
		// Stops any load in progress, then loads the url given to the constructor or to setUrl.
		webView.stopLoading();
		webView.loadUrl(url);
    }
    /**
     * 后退
     */	
    public final void goBack(){
		webView.stopLoading();
		webView.goBack();
	}	
    /**
     * 刷新
     */
    public final void reload(){
    	webView.stopLoading();
    	webView.reload();
    }
    /**
     * 能否后退
     * @return boolean
     */	
    public final boolean canGoBack(){
    	return webView.canGoBack();
    }
    /**
     * 能否前进
     * @return boolean
     */
    public final boolean canGoForward(){
    	return webView.canGoForward();
    }	
    
    final class AppWebViewClient extends WebViewClient {
        final AppWebView appWebView = AppWebView.this;

        AppWebViewClient() {
        }
        
        /**
         * Returns true for any URL containing about:blank?Do=DownApp, even when no SD card is
         * mounted or the link lacks a url, so the WebView never navigates to it; every other URL
         * gets the default handling.
         */
        @Override
        public final boolean shouldOverrideUrlLoading(WebView webView, String url){
        	boolean shouldOverride;
        	if (url.indexOf("about:blank?Do=DownApp") != -1){
            // Downloads are saved to external storage, so when it is not mounted only a toast is
            // shown.
            if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
            	Toast.makeText(activity, AppStrings.NO_SD_CARD,
                        Toast.LENGTH_LONG).show();
            }else {
          
	        	String[] parameters = url.split("&");
	        	String softId = "";
	        	int appId = INVALID_ID;
	            Map<String, String> data = new HashMap<String, String>();
	            long downloadSize = 0;
	            String appVersion = null;
	            for (String param : parameters) {
	                // Keys are matched as substrings in this order and the first hit wins;
	                // splitting with -1 keeps a trailing empty value, so "softId=" yields an empty
	                // string rather than an index error.
	                if (param.indexOf("softId=") != -1) {//使用&切割后的数组中如果不含有此字符串则会返回检索的字符串长度为-1
	                	softId = param.split("softId=", -1)[1];
	                } else if (param.indexOf("name=") != -1) {
	                	data.put("name", param.split("name=", -1)[1]);//param.split("name=")[1]得到的是name=后面的参数
	                } else if (param.indexOf("url=") != -1) {
	                	data.put("url", param.split("url=", -1)[1]);
	                } else if (param.indexOf("package=") != -1) {
	                	data.put("package", param.split("package=", -1)[1]);
	                } else if (param.indexOf("appID=") != -1) {
	                    String[] appIDs = param.split("appID=");
	                    try {
	                        // An empty or non-numeric appID throws, and the swallowed exception
	                        // leaves appId at INVALID_ID.
	                        appId = Integer.parseInt(appIDs[1]);
	                    } catch (Exception e) {
	                    }
	                } else if (param.indexOf("packagesize=") != -1) {
	                    String[] packageSizes = param.split("packagesize=");
	                    try {
	                        // Parsed as an int, so a size above 2,147,483,647 bytes fails and
	                        // leaves 0, which the dialog shows as "--".
	                        downloadSize = Integer.parseInt(packageSizes[1]);
	                    } catch (Exception e) {
	                    }
	                } else if (param.indexOf("version=") != -1) {
	                    String[] versions = param.split("version=");
	                    try {
	                        appVersion = versions[1];
	                    } catch (Exception e) {
	                    }
	                }
	            }

	            // The single-argument URLDecoder.decode decodes with the platform default charset;
	            // a missing name stays null.
	            String name = data.get("name");
	            if (name != null && !name.trim().equals("".trim())) {
	                name = URLDecoder.decode(name);
	            }

	            String downloadUrl = data.get("url");
	            if (downloadUrl != null) {
	                downloadUrl = URLDecoder.decode(downloadUrl);
	            }
	            // Without a non-blank url no dialog is shown, but the link is still consumed.
	            if (downloadUrl != null && !downloadUrl.trim().equals("".trim())) {
	            String appPkg = data.get("package");

	                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
	                builder.setTitle(AppStrings.DIALOG_TITLE);
	                builder.setMessage(Html.fromHtml(buildDownloadMessage(name, appVersion, downloadSize)));
	                // The dialog is not cancelable, so only its buttons close it; confirm hands
	                // the parsed values to DownloadConfirmListener.
	                builder.setCancelable(false);
	                builder.setPositiveButton(AppStrings.POSITIVE_BUTTON, new DownloadConfirmListener(this, downloadUrl, name, appPkg, appId, softId));
	                builder.setNegativeButton(AppStrings.NEGATIVE_BUTTON, new NoOpClickListener());
	                builder.show();
	            } //end if (downloadUrl != null && !downloadUrl.trim().equals("".trim()))
            } //end if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) else
            	shouldOverride = true;
        } else{
        	shouldOverride = super.shouldOverrideUrlLoading(webView, url);
         }
        	return shouldOverride;
        }//end shouldOverrideUrlLoading

        @Override
        public final void onPageFinished(WebView webview, String pageUrl) {
            super.onPageFinished(webview, pageUrl);
        }
        
        @Override
        public final void onPageStarted(WebView webview, String pageUrl, Bitmap favicon) {
            super.onPageStarted(webview, pageUrl, favicon);
        }
        
        /**
         * Cancels on any certificate error, so a page with such an error does not load.
         */
        @Override
        public final void onReceivedSslError(WebView webview, SslErrorHandler sslErrorHandler,SslError sslError) {
            sslErrorHandler.cancel();
        }
    }//end class AppWebViewClient
    
    
    /**
     * 内部类，js支持，对alert, confirm标签进行响应, 显示title等逻辑处理
     */
    final class ChromeClient extends WebChromeClient{
    	private AppWebView owner;
    	ChromeClient(){
    		super();
    		owner = AppWebView.this;
    	}
        
    	/**
    	 * Returning true tells the WebView this dialog answers the alert; the JsResult goes to the
    	 * OK listener, and the dialog cannot be dismissed any other way.
    	 */
    	@Override
    	public final boolean onJsAlert(WebView view, String url, String message, final android.webkit.JsResult result){
    	
    		new AlertDialog.Builder(owner.activity)
    			.setMessage(message)
    			.setPositiveButton(android.R.string.ok, new JsConfirmListener(result))
    			.setCancelable(false)
    			.create()
    			.show();
            return true;
    	}
    	
        /**
         * OK and cancel each wrap the same JsResult, one per outcome; cancel sits on the neutral
         * button.
         */
        @Override
        public final boolean onJsConfirm(WebView view, String url, String message, final android.webkit.JsResult result) {
			 AlertDialog.Builder dlg = new AlertDialog.Builder(owner.activity);
			 dlg.setMessage(message);
			 dlg.setPositiveButton(android.R.string.ok,  new JsConfirmDialogListener(result));
			 dlg.setNeutralButton(android.R.string.cancel ,new JsCancelListener(result));
			 dlg.setCancelable(false); 
			 dlg.create(); 
			 dlg.show();
			 return true;
        }

        /**
         * Shows the page title on the activity, then refreshes its navigation through the static
         * NdAppMoreLibActivity.refreshNavigation.
         */
        @Override
        public final void onReceivedTitle(WebView view ,String title ){
        		super.onReceivedTitle(view, title); 
        		owner.activity.setPageTitle(title);
        		owner.canGoBack();
        		owner.canGoForward();
        		NdAppMoreLibActivity.refreshNavigation();
        }
        /**
         * 进度改变：0 到 99 之间显示进度，否则隐藏
         */
        @Override
        public final void onProgressChanged(WebView view,int newprogress){
            owner.activity.setLoading( (newprogress >= 0 && newprogress < 100) );
        }
    }//end class ChromeClient
}
