/*
 * Progress dialog for one download: a bar scaled 0 to 100, a title built from the app name, a size
 * line that starts as "--" / "--", and a cancel button. It makes its own
 * AppDownloader.DownloadListener, which callers fetch with getDownloadRef and pass to the request.
 * The static getters let other classes reach its private views and context. The cancel button and
 * the back key both run the ResultHandler set through setWebView before cancelling, so either exit
 * reports to the request's callback.
 */
package app.download;

import android.app.AlertDialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public final class DownloadProgressDialog extends AlertDialog {
    private ProgressBar progressBar;
    private TextView percentText;
    private TextView sizeText;
    private LinearLayout container;
    private Button cancelButton;
    private Button extraButton;
    private LayoutInflater inflater;
    private AppDownloader.DownloadListener downloadRef;
    private String appName;
    private Context context;
    /**
     * Null until setWebView is called; both exit paths check for null before calling onFinish.
     */
    ResultHandler resultHandler;
    
    
    public final void setWebView(ResultHandler handler) {
        resultHandler = handler;
    }


    public DownloadProgressDialog(String name, Context ctx) {
        super(ctx);
        context = ctx;
        appName = name;
        inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout is inflated without a parent and set as the dialog's view at the end; the
        // progress bar, size text and cancel button must exist in it, and only the percent text
        // may be missing.
        LinearLayout layout = (LinearLayout) inflater.inflate(LayoutIds.progressLayoutId, null);
        progressBar = (ProgressBar) layout.findViewById(AppViewIds.PROGRESS_BAR);
        progressBar.setMax(100);
        percentText = (TextView) layout.findViewById(AppViewIds.PERCENT_TEXT);
        sizeText = (TextView) layout.findViewById(AppViewIds.SIZE_TEXT);
        sizeText.setText(String.format(ctx.getResources().getString(AppStrings.SIZE_FORMAT), 
                "--", "--"));
        // One listener per dialog; resetDownloadRef replaces it, after which getDownloadRef
        // returns the new one and references taken earlier are left as they were.
        downloadRef = new AppDownloader.DownloadListener(this);
        cancelButton = (Button) layout.findViewById(AppViewIds.CANCEL_BUTTON);
        cancelButton.setOnClickListener(new CancelClickListener(this));

        if (percentText != null) {
            percentText.setText(String.format(ctx.getResources().getString(AppStrings.TITLE_FORMAT), appName));
        }
        
        setView(layout);
    }

    public static Context getAppContext(DownloadProgressDialog dialog) {
        return dialog.context;
    }

    public static TextView getSizeText(DownloadProgressDialog dialog) {
        return dialog.sizeText;
    }

    public static ProgressBar getProgressBar(DownloadProgressDialog dialog) {
        return dialog.progressBar;
    }

    public static Button getCancelButton(DownloadProgressDialog dialog) {
        return dialog.cancelButton;
    }

    private void resetDownloadRef() {
        downloadRef = new AppDownloader.DownloadListener(this);
    }

    public final AppDownloader.DownloadListener getDownloadRef() {
        return downloadRef;
    }

    private void updateTitleText() {
        if (percentText != null) {
            String localizedTitle = context.getResources().getString(
                    AppStrings.TITLE_FORMAT);
            percentText.setText(String.format(localizedTitle, appName));
        }
    }

    /**
     * Resets the size line to the unknown "--" / "--" state set at construction.
     */
    private void updateSizeText() {
        String sizeTextContent = String.format(context.getResources().getString(
                AppStrings.SIZE_FORMAT), "--", "--");
        sizeText.setText(sizeTextContent);
    }

    /**
     * Back runs the result handler, cancels and still returns false, so the key is reported as not
     * handled; other keys go to AlertDialog.
     */
    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            if (resultHandler != null)
                resultHandler.onFinish();
            handled = false;
            cancel();
            break;
            
        default:
            handled = super.onKeyDown(keyCode, event);
            break;
        }
        return handled;
    }
    
    /**
     * Carries what is needed to end one download: the request id, the callback to notify and
     * whether to report it as cancelled.
     */
    public static class ResultHandler {
        public final int resultCode;
        public final OneShotCallback callback;
        public final boolean cancelled;

        public ResultHandler(int resultCode, OneShotCallback callback,
                boolean cancelled) {
            this.resultCode = resultCode;
            this.callback = callback;
            this.cancelled = cancelled;
        }

        /**
         * Registers a fresh DownloadHandler with no listeners under the request id, then calls the
         * callback with 0 and 2 when cancelled, or 0 and 3 otherwise; a null callback skips the
         * report.
         */
        public void onFinish() {
            HttpClient.getInstance();
            HttpClient.registerCallback(resultCode, new DownloadHandler());

            if (callback != null) {
                if (cancelled) {
                    callback.onResult(0, 2);
                } else {
                    callback.onResult(0, 3);
                }
            }
        }
    }
}
