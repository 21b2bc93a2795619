/*
 * The completion callback for a download. On a nonzero request code it reports 8 to the caller's
 * callback. On success it treats the result as the file path, shows an install confirmation when
 * that path is not blank, and then reports 7. In both cases it closes the shared AppDownloader
 * dialog, so AppDownloader.startDownload must have set that dialog first. Its package-visible
 * fields are read by InstallClickListener to register the package receiver and report failures.
 */
package app.download;

import android.app.AlertDialog;
import android.content.Context;

/**
 * 下载完成后的行为，即提示安装
 * 
 */
public final class InstallPrompt extends OneShotCallback {

	private String appName;
	final String url;
	final String savedFileName;
	final Context context;
	final OneShotCallback<Integer> callback;
	final String fileSuffix;
	final boolean instantInstall;

	/**
	 * @param context
	 *            应用程序的Context
	 * @param appName
	 *            需要下载的应用程序的名字
	 * @param url
	 *            下载地址
	 * @param callback
	 *            下载成功或失败后的回调
	 * @param savedFileName
	 *            保存的文件名
	 * @param instantInstall
	 *            下载完后是否立即安装
	 */
	public InstallPrompt(Context context, String appName, String url, OneShotCallback<Integer> callback, String savedFileName,
			String fileSuffix, boolean instantInstall) {
		this.context = context;
		this.appName = appName;
		this.url = url;
		this.callback = callback;
		this.savedFileName = savedFileName;
		this.fileSuffix = fileSuffix;
		this.instantInstall = instantInstall;
	}

	@Override
	public final void onResult(int requestCode, Object result) {
		// Casts before checking the code, so a non-String result throws ClassCastException even on
		// the failure path.
		String filePath = (String) result;
		if (requestCode != 0) {
			if (this.callback != null) {
				this.callback.onResult(0, 8);
			}
		} else {
			try {
				// A blank or null path shows no dialog, but 7 is still reported below.
				if (null != filePath && !filePath.trim().equals("".trim())) {

					String message = String.format(this.context.getString(AppStrings.downappFinishInstant), this.appName);

					// The dialog's buttons get this prompt so they can use its context, url,
					// fileSuffix and callback.
					AlertDialog alertDlg = new AlertDialog.Builder(this.context).setTitle(AppStrings.downappInstallConfirmTitle)
							.setMessage(message).setPositiveButton(AppStrings.instant, new InstallClickListener(this, filePath))
							.setNegativeButton(AppStrings.cancel, new InstallCancelClickListener(this, filePath)).show();

				}
			} catch (Exception e) {
			}
			// Reached even when building the dialog threw, because the catch above swallows the
			// error.
			if (this.callback != null) {
				this.callback.onResult(0, 7);
			}

		}
		// Throws NullPointerException if no download dialog was created.
		if (AppDownloader.downloadDialog.isShowing()) {
			AppDownloader.downloadDialog.cancel();
		}
	}

	/**
	 * Takes the result code and file path as arguments and runs the same steps as onResult.
	 */
	private void showInstallDialog(int resultCode, String filePath) {
		if (resultCode != 0) {
			if (this.callback != null) {
				this.callback.onResult(0, 8);
			}
		} else {
			try {
				if (null != filePath && !filePath.trim().equals("".trim())) {

					String message = String.format(this.context.getString(AppStrings.downappFinishInstant), this.appName);

					AlertDialog alertDlg = new AlertDialog.Builder(this.context).setTitle(AppStrings.downappInstallConfirmTitle)
							.setMessage(message).setPositiveButton(AppStrings.instant, new InstallClickListener(this, filePath))
							.setNegativeButton(AppStrings.cancel, new InstallCancelClickListener(this, filePath)).show();

				}
			} catch (Exception e) {
			}
			if (this.callback != null) {
				this.callback.onResult(0, 7);
			}

		}
		if (AppDownloader.downloadDialog.isShowing()) {
			AppDownloader.downloadDialog.cancel();
		}
	}
}
