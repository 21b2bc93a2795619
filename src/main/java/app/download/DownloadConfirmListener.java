/*
 * Dialog button listener that starts a download through the owning web view client's view, passing
 * on the values captured at construction; the dialog and button index are ignored.
 */
package app.download;

import android.content.DialogInterface;

final class DownloadConfirmListener implements DialogInterface.OnClickListener {
	private AppWebView.AppWebViewClient owner;
	private String url;
	private String title;
	private String filePath;
	private int requestCode;
	private String message;

	DownloadConfirmListener(final AppWebView.AppWebViewClient view,
			final String url,
			final String contentDisposition,
			final String savePath, int requestCode, String softName) {
		this.owner = view;
		this.url = url;
		// The content-disposition argument is kept as the title, and the soft name as the message,
		// for startDownload.
		this.title = contentDisposition;
		this.filePath = savePath;
		this.requestCode = requestCode;
		this.message = softName;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		owner.appWebView.startDownload(url, title, filePath, requestCode,
				message);
	}
}
