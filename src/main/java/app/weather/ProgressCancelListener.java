/*
 * Button listener that showProgressDialog attaches to its dialog. On click it cancels and
 * dismisses that dialog, then calls the supplied cancel listener with a null dialog argument.
 */
package app.weather;

import android.app.ProgressDialog;
import android.content.DialogInterface;

final class ProgressCancelListener implements DialogInterface.OnClickListener {
    private ProgressDialog dialog;
    private DialogInterface.OnCancelListener cancelListener;

    ProgressCancelListener(ProgressDialog progressDialog, DialogInterface.OnCancelListener onCancelListener) {
        dialog = progressDialog;
        cancelListener = onCancelListener;        
    }
    
    @Override
    public final void onClick(DialogInterface cancelDialog, int which) {
        dialog.cancel();
        dialog.dismiss();
        if (null != cancelListener) {
            // The listener receives null, not the dialog, so it cannot rely on its argument.
            cancelListener.onCancel(null);
        }
    }
}
