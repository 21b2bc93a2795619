/*
 * Closes the progress dialog from its cancel button, running the dialog's result handler first
 * when one is set.
 */
package app.download;

import android.view.View;

final class CancelClickListener implements View.OnClickListener {
    private DownloadProgressDialog dialog;

    CancelClickListener(DownloadProgressDialog dlg) {
        dialog = dlg;
    }

    @Override
    public final void onClick(View v) {
        if (dialog.resultHandler != null)
            dialog.resultHandler.onFinish();
        dialog.cancel();
    }
}
