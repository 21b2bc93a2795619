/*
 * Looks up resource ids by name at runtime in the host app's package and stores them in static
 * fields of AppViewIds, LayoutIds and AppStrings, so other code can use views, layouts and strings
 * without compile-time R constants. The class also listens for download status as a
 * DownloadHandler.StatusListener bound to an InstallTask. loadResourceIds must run before anything
 * reads those static fields, because nothing else in this class sets them.
 */
package app.download;

import android.content.Context;
import android.content.res.Resources;

public class DownloadDialog implements DownloadHandler.StatusListener {
	/**
	 * Leaves installTask null. Only instances built with a task should be registered for status
	 * callbacks.
	 */
	public DownloadDialog() {
	}

	/**
	 * Binds the task whose downloadId is read on each status callback.
	 */
	DownloadDialog(InstallTask installTask) {
		this.installTask = installTask;
	}

	@Override
	public final void onStatus(int status, int currentSize) {
		// Throws NullPointerException if the instance came from the no-argument constructor.
		int downloadId = this.installTask.downloadId;
    }

    private InstallTask installTask;

    /**
     * getIdentifier returns 0 when a name is not found, so a missing resource quietly leaves 0 in
     * its field. For example, if nd_appmorelib_progressbar is absent, LayoutIds.progressLayoutId
     * becomes 0 and the problem only shows up where that id is used.
     */
    private static void loadResourceIds(Context context) {
        Resources resources = context.getResources();
        // Resources are resolved in the package of the app hosting this code, so every name below
        // must exist in that app's own resources.
        String packageName = context.getPackageName();

        //drawable (looked up only, results are not kept)
        {
            resources.getIdentifier("nd_appmorelib_button_back_normal", "drawable",
                    packageName);

            resources.getIdentifier("nd_appmorelib_button_back_press", "drawable", packageName);

            resources.getIdentifier("nd_appmorelib_button_back_xml", "drawable", packageName);

            resources.getIdentifier("nd_appmorelib_button_refresh_disable", "drawable", packageName);

            resources.getIdentifier("nd_appmorelib_button_refresh_normal", "drawable",
                    packageName);

            resources.getIdentifier("nd_appmorelib_button_refresh_press", "drawable",
                    packageName);
            resources.getIdentifier("nd_appmorelib_button_refresh_xml", "drawable", packageName);
            resources.getIdentifier("nd_appmorelib_top_bar", "drawable", packageName);
        }
        //id
        {
            // Names are matched as exact literal strings and must match the android:id values
            // declared in the layouts looked up below.
            AppViewIds.backButtonId = resources.getIdentifier("btn_nd_appmorelib_back", "id", packageName);

            AppViewIds.refreshButtonId = resources.getIdentifier("btn_nd_appmorelib_refresh", "id", packageName);

            AppViewIds.titleButtonId = resources.getIdentifier("btn_nd_appmorelib_title", "id", packageName);

            AppViewIds.waitingButtonId = resources.getIdentifier("btn_nd_appmorelib_waiting", "id", packageName);

            AppViewIds.webViewId = resources.getIdentifier("btn_nd_appmorelib_webview", "id", packageName);

            AppViewIds.cancelDownloadId = resources.getIdentifier("nd_appmorelib_cancle_download", "id", packageName);

            AppViewIds.progressBarId = resources.getIdentifier("nd_appmorelib_progressBarHorizontal", "id", packageName);

            AppViewIds.softwareNameId = resources.getIdentifier("nd_appmorelib_softwareName_txt", "id", packageName);

            AppViewIds.softwarePercentId = resources.getIdentifier("nd_appmorelib_softwaredownloadpercent_txt", "id", packageName);
        }
        //layout
        {
            // These are layout resource ids to be inflated, not view ids.
            LayoutIds.activityLayoutId = resources.getIdentifier("nd_appmorelib_activity", "layout", packageName);

            LayoutIds.progressLayoutId = resources.getIdentifier("nd_appmorelib_progressbar", "layout", packageName);
        }

        //string
        {
            // Each field holds an int resource id rather than text, so callers must resolve it,
            // for example with getString, before showing it.
            AppStrings.confirm = resources.getIdentifier("nd_appmorelib_str_app_download_confirm", "string", packageName);
            AppStrings.progress1 = resources.getIdentifier("nd_appmorelib_str_app_download_progress_1", "string", packageName);
            AppStrings.progress2 = resources.getIdentifier("nd_appmorelib_str_app_download_progress_2", "string", packageName);
            AppStrings.progress3 = resources.getIdentifier("nd_appmorelib_str_app_download_progress_3", "string", packageName);
            AppStrings.titleTip = resources.getIdentifier("nd_appmorelib_str_app_download_title_tip", "string", packageName);
            AppStrings.tooBigTip = resources.getIdentifier("nd_appmorelib_str_app_download_too_big_tip", "string", packageName);
            AppStrings.tooBigTip1 = resources.getIdentifier("nd_appmorelib_str_app_download_too_big_tip_1", "string", packageName);

            // looked up only, result is not kept
            resources.getIdentifier("nd_appmorelib_str_back", "string", packageName);

            AppStrings.cancel = resources.getIdentifier("nd_appmorelib_str_cancel", "string", packageName);

            AppStrings.downAppFailure = resources.getIdentifier("nd_appmorelib_str_downapp_failure", "string", packageName);

            AppStrings.downAppFinishInstant = resources.getIdentifier("nd_appmorelib_str_downapp_finish_instant", "string", packageName);

            AppStrings.installConfirmTitle = resources.getIdentifier("nd_appmorelib_str_downapp_install_confirm_title", "string", packageName);

            AppStrings.instant = resources.getIdentifier("nd_appmorelib_str_instant", "string", packageName);

            AppStrings.sdcard = resources.getIdentifier("nd_appmorelib_str_sdcard", "string", packageName);

            AppStrings.versionUpdatePercent = resources.getIdentifier("nd_appmorelib_str_version_update_download_percent", "string", packageName);

        }

    }
}
