/*
 * Serves as the status listener for a DownloadTask and resolves, by name, the ids of drawables,
 * views, layouts and strings. loadResources looks each name up with Resources.getIdentifier in the
 * context's own package and stores most results in static fields of AppViewIds, LayoutIds and
 * AppStrings, where other code reads them. It must run before those fields are read, otherwise
 * they keep whatever values they held earlier.
 */
package app.download;

import android.content.Context;
import android.content.res.Resources;

public final class ResourceLoader implements DownloadHandler.StatusListener {
	private DownloadTask task;

	public ResourceLoader() {
	}

	public ResourceLoader(DownloadTask task) {
		this.task = task;
	}

	@Override
	public void onStatus(int errCode, int configId) {
		if (configId != task.downloadId)
			return;

	}

	public static void loadResources(Context context) {
		String id = null;
		String type = null;
		// Every lookup uses the calling context's package name, so the resources must be packaged
		// in that app; getIdentifier returns 0 for a name it cannot find, and that 0 is what gets
		// stored.
		final String pn = context.getPackageName();

		Resources rs = context.getResources();

		id = "nd_appmorelib_button_back_normal";
		type = "drawable";
		rs.getIdentifier(id, type, pn);

		id = "nd_appmorelib_button_back_press";
		type = "drawable";
		rs.getIdentifier(id, type, pn);

		id = "nd_appmorelib_button_back_xml";
		type = "drawable";
		rs.getIdentifier(id, type, pn);

		id = "nd_appmorelib_button_refresh_disable";
		type = "drawable";
		rs.getIdentifier(id, type, pn);

		id = "nd_appmorelib_button_refresh_normal";
		type = "drawable";
		rs.getIdentifier(id, type, pn);

		id = "nd_appmorelib_button_refresh_press";
		type = "drawable";
		rs.getIdentifier(id, type, pn);

		id = "nd_appmorelib_button_refresh_xml";
		type = "drawable";
		rs.getIdentifier(id, type, pn);

		id = "nd_appmorelib_top_bar";
		type = "drawable";
		rs.getIdentifier(id, type, pn);

		// View ids go to AppViewIds, one field per view name.
		id = "btn_nd_appmorelib_back";
		type = "id";
		AppViewIds.backButtonId = rs.getIdentifier(id, type, pn);

		id = "btn_nd_appmorelib_refresh";
		type = "id";
		AppViewIds.refreshButtonId = rs.getIdentifier(id, type, pn);

		id = "btn_nd_appmorelib_title";
		type = "id";
		AppViewIds.titleButtonId = rs.getIdentifier(id, type, pn);

		id = "btn_nd_appmorelib_waiting";
		type = "id";
		AppViewIds.waitingButtonId = rs.getIdentifier(id, type, pn);

		id = "btn_nd_appmorelib_webview";
		type = "id";
		AppViewIds.webViewId = rs.getIdentifier(id, type, pn);

		id = "nd_appmorelib_cancle_download";
		type = "id";
		// The chained assignment stores one id in two fields, so CANCEL_BUTTON and
		// cancelDownloadId hold the same value after this runs.
		AppViewIds.CANCEL_BUTTON = AppViewIds.cancelDownloadId = rs.getIdentifier(id, type, pn);

		id = "nd_appmorelib_progressBarHorizontal";
		type = "id";
		AppViewIds.PROGRESS_BAR = AppViewIds.progressBarId = rs.getIdentifier(id, type, pn);

		id = "nd_appmorelib_softwareName_txt";
		type = "id";
		// PERCENT_TEXT takes the id of the software-name text, and SIZE_TEXT below takes that of
		// the download-percent text.
		AppViewIds.PERCENT_TEXT = AppViewIds.softwareNameId = rs.getIdentifier(id, type, pn);

		id = "nd_appmorelib_softwaredownloadpercent_txt";
		type = "id";
		AppViewIds.SIZE_TEXT = AppViewIds.downloadPercentId = rs.getIdentifier(id, type, pn);

		id = "nd_appmorelib_activity";
		type = "layout";
		// Layout ids go to LayoutIds.
		LayoutIds.activityLayoutId = rs.getIdentifier(id, type, pn);

		id = "nd_appmorelib_progressbar";
		type = "layout";
		LayoutIds.progressLayoutId = rs.getIdentifier(id, type, pn);

		id = "nd_appmorelib_str_app_download_confirm";
		type = "string";
		// String ids go to AppStrings; as with the view ids, several strings are stored under two
		// field names each.
		AppStrings.DOWNLOAD_MESSAGE = AppStrings.downloadConfirm = rs.getIdentifier(id, type, pn);

		id = "nd_appmorelib_str_app_download_progress_1";
		type = "string";
		AppStrings.downloadProgress1 = rs.getIdentifier(id, type, pn);

		id = "nd_appmorelib_str_app_download_progress_2";
		type = "string";
		AppStrings.downloadProgress2 = rs.getIdentifier(id, type, pn);

		id = "nd_appmorelib_str_app_download_progress_3";
		type = "string";
		AppStrings.downloadProgress3 = rs.getIdentifier(id, type, pn);

		id = "nd_appmorelib_str_app_download_title_tip";
		type = "string";
		AppStrings.TITLE_FORMAT = AppStrings.downloadTitleTip = rs.getIdentifier(id, type, pn);

		id = "nd_appmorelib_str_app_download_too_big_tip";
		type = "string";
		AppStrings.MOBILE_WARNING = AppStrings.downloadTooBigTip = rs.getIdentifier(id, type, pn);

		id = "nd_appmorelib_str_app_download_too_big_tip_1";
		type = "string";
		AppStrings.downloadTooBigTip1 = rs.getIdentifier(id, type, pn);

		id = "nd_appmorelib_str_back";
		type = "string";
		rs.getIdentifier(id, type, pn);

		id = "nd_appmorelib_str_cancel";
		type = "string";
		AppStrings.NEGATIVE_BUTTON = AppStrings.cancel = rs.getIdentifier(id, type, pn);

		id = "nd_appmorelib_str_downapp_failure";
		type = "string";
		AppStrings.downappFailure = AppStrings.downAppFailure = rs.getIdentifier(id, type, pn);

		id = "nd_appmorelib_str_downapp_finish_instant";
		type = "string";
		AppStrings.downappFinishInstant = AppStrings.downAppFinishInstant = rs.getIdentifier(id, type, pn);

		id = "nd_appmorelib_str_downapp_install_confirm_title";
		type = "string";
		AppStrings.downappInstallConfirmTitle = AppStrings.downAppInstallConfirmTitle = rs.getIdentifier(id, type, pn);

		id = "nd_appmorelib_str_instant";
		type = "string";
		AppStrings.instant = rs.getIdentifier(id, type, pn);

		id = "nd_appmorelib_str_download";
		type = "string";
		// One string id serves as both DIALOG_TITLE and POSITIVE_BUTTON.
		AppStrings.DIALOG_TITLE = AppStrings.POSITIVE_BUTTON = rs.getIdentifier(id, type, pn);

		id = "nd_appmorelib_str_sdcard";
		type = "string";
		AppStrings.NO_SD_CARD = AppStrings.sdcard = rs.getIdentifier(id, type, pn);

		id = "nd_appmorelib_str_version_update_download_percent";
		type = "string";
		// After this last lookup, each stored field holds either a resolved id or 0.
		AppStrings.SIZE_FORMAT = AppStrings.versionUpdateDownloadPercent = rs.getIdentifier(id, type, pn);
	}

}
