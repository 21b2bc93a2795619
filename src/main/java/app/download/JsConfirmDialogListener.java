/*
 * Dialog click listener that confirms the pending JavaScript dialog result, so the page sees the
 * dialog accepted.
 */
package app.download;

import android.content.DialogInterface;
import android.webkit.JsResult;

final class JsConfirmDialogListener implements DialogInterface.OnClickListener {
	private AppWebView.ChromeClient owner;
	private JsResult result;

	JsConfirmDialogListener(JsResult result) {
		this.result = result;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		result.confirm();
	}
}
