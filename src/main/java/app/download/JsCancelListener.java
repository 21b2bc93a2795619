/*
 * Dialog click listener that cancels the pending JavaScript dialog result, so the page sees the
 * dialog declined.
 */
package app.download;

import android.content.DialogInterface;
import android.webkit.JsResult;

final class JsCancelListener implements DialogInterface.OnClickListener {
	private AppWebView.ChromeClient owner;
	private JsResult result;

	JsCancelListener(JsResult result) {
		this.result = result;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		result.cancel();
	}
}
