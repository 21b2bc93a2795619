/*
 * Looks up resources of the host app by name with Resources.getIdentifier in the host's own
 * package. The resulting ids are stored in the static fields of LayoutIds, AppViewIds and
 * AppStrings, which the download UI reads. For example, AppDownloader uses the failure and
 * progress strings, and InstallPrompt uses the confirm title and button labels. getIdentifier
 * returns 0 for a name it cannot find, so a missing host resource leaves its field at 0. A later
 * getString(0) then throws Resources.NotFoundException. These lookups must therefore run before
 * any dialog, toast or progress text is shown.
 */
package app.download;

import android.content.Context;
import android.content.res.Resources;

/**
 * 自动获取宿主应用程序的资源ID
 */

public final class ResourceIds {

	/**
	 * 查找宿主程序所需的一些资源ID。
	 * 
	 * @param context
	 *            当前应用程序上下文
	 */
	private static void loadResourceIds(Context context) {

		Resources res = context.getResources();
		String packageName = context.getPackageName();

		res.getIdentifier("nd_appmorelib_button_back_normal", "drawable", packageName);

		res.getIdentifier("nd_appmorelib_button_back_press", "drawable", packageName);

		res.getIdentifier("nd_appmorelib_button_back_xml", "drawable", packageName);

		res.getIdentifier("nd_appmorelib_button_refresh_disable", "drawable", packageName);

		res.getIdentifier("nd_appmorelib_button_refresh_normal", "drawable", packageName);

		res.getIdentifier("nd_appmorelib_button_refresh_press", "drawable", packageName);

		res.getIdentifier("nd_appmorelib_button_refresh_xml", "drawable", packageName);

		res.getIdentifier("nd_appmorelib_top_bar", "drawable", packageName);

		// layout
		LayoutIds.activityLayoutId = res.getIdentifier("nd_appmorelib_activity", "layout", packageName);

		LayoutIds.progressLayoutId = res.getIdentifier("nd_appmorelib_progressbar", "layout", packageName);

		// id
		AppViewIds.backButtonId = res.getIdentifier("btn_nd_appmorelib_back", "id", packageName);

		AppViewIds.refreshButtonId = res.getIdentifier("btn_nd_appmorelib_refresh", "id", packageName);

		AppViewIds.titleButtonId = res.getIdentifier("btn_nd_appmorelib_title", "id", packageName);

		AppViewIds.waitingButtonId = res.getIdentifier("btn_nd_appmorelib_waiting", "id", packageName);

		AppViewIds.webViewId = res.getIdentifier("btn_nd_appmorelib_webview", "id", packageName);

		// The name is looked up exactly as spelled here; the host resource must match it character
		// for character.
		AppViewIds.cancelDownloadId =

		res.getIdentifier("nd_appmorelib_cancle_download", "id", packageName);

		AppViewIds.progressBarId = res.getIdentifier("nd_appmorelib_progressBarHorizontal", "id", packageName);

		AppViewIds.softwareNameId =

		res.getIdentifier("nd_appmorelib_softwareName_txt", "id", packageName);

		AppViewIds.downloadPercentId = res.getIdentifier("nd_appmorelib_softwaredownloadpercent_txt", "id", packageName);

		// string
		AppStrings.downloadConfirm = res.getIdentifier("nd_appmorelib_str_app_download_confirm", "string", packageName);

		// The three progress formats each take two arguments: KB of KB, KB of MB, and MB of MB, in
		// the order onProgress chooses them.
		AppStrings.downloadProgress1 =

		res.getIdentifier("nd_appmorelib_str_app_download_progress_1", "string", packageName);

		AppStrings.downloadProgress2 =

		res.getIdentifier("nd_appmorelib_str_app_download_progress_2", "string", packageName);

		AppStrings.downloadProgress3 =

		res.getIdentifier("nd_appmorelib_str_app_download_progress_3", "string", packageName);

		AppStrings.downloadTitleTip = res.getIdentifier("nd_appmorelib_str_app_download_title_tip", "string", packageName);

		AppStrings.downloadTooBigTip = res.getIdentifier("nd_appmorelib_str_app_download_too_big_tip", "string", packageName);

		AppStrings.downloadTooBigTip1 =

		res.getIdentifier("nd_appmorelib_str_app_download_too_big_tip_1", "string", packageName);

		res.getIdentifier("nd_appmorelib_str_back", "string", packageName);

		// Used as the negative button label in the install dialog.
		AppStrings.cancel = res.getIdentifier("nd_appmorelib_str_cancel", "string", packageName);

		// Shown as a toast when DownloadListener gets an error status.
		AppStrings.downappFailure = res.getIdentifier("nd_appmorelib_str_downapp_failure", "string", packageName);

		// Formatted with the app name as the install confirmation message.
		AppStrings.downappFinishInstant =

		res.getIdentifier("nd_appmorelib_str_downapp_finish_instant", "string", packageName);

		AppStrings.downappInstallConfirmTitle =

		res.getIdentifier("nd_appmorelib_str_downapp_install_confirm_title", "string", packageName);

		// Used as the positive button label that starts the install.
		AppStrings.instant = res.getIdentifier("nd_appmorelib_str_instant", "string", packageName);

		AppStrings.sdcard = res.getIdentifier("nd_appmorelib_str_sdcard", "string", packageName);

		AppStrings.versionUpdatePercent =

		res.getIdentifier("nd_appmorelib_str_version_update_download_percent", "string", packageName);

	}
}
