/*
 * Dialog click listener whose onClick does nothing, for buttons that need no action.
 */
package app.download;

import android.content.DialogInterface;

final class NoOpClickListener implements DialogInterface.OnClickListener {
	private AppWebView.AppWebViewClient owner;

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
	}
}
