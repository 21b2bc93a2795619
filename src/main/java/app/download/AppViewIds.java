package app.download;

/**
 * View ids of the nd_appmorelib_* layouts, filled by name by ResourceLoader.loadResources (and the two
 * private loaders ResourceIds and DownloadDialog).
 */
public final class AppViewIds {
	public static int backButtonId, refreshButtonId, titleButtonId, waitingButtonId, webViewId, cancelDownloadId,
			progressBarId, softwareNameId, downloadPercentId, softwarePercentId;
	public static int PROGRESS_BAR, PERCENT_TEXT, SIZE_TEXT, CANCEL_BUTTON;
}
