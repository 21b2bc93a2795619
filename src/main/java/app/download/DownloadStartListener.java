package app.download;

import android.webkit.DownloadListener;

/**
 * A plain download link in the page goes to the library's download, as the page's DownApp links do.
 */
final class DownloadStartListener implements DownloadListener {
	private AppWebView owner;

	DownloadStartListener(AppWebView owner) {
		this.owner = owner;
	}

	@Override
	public final void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
			long contentLength) {
		owner.startDownload(url, null, null, -1, null);
	}
}
