package app.download;

/**
 * String resource ids of the nd_appmorelib_* strings, filled by name by ResourceLoader.loadResources
 * (and the two private loaders ResourceIds and DownloadDialog).
 */
public final class AppStrings {
	public static int downloadConfirm, downloadProgress1, downloadProgress2, downloadProgress3, downloadTitleTip,
			downloadTooBigTip, downloadTooBigTip1, cancel, downAppFailure, downAppFinishInstant,
			downAppInstallConfirmTitle, instant, sdcard, versionUpdateDownloadPercent;
	public static int downappFailure, downappFinishInstant, downappInstallConfirmTitle, versionUpdatePercent;
	public static int confirm, progress1, progress2, progress3, titleTip, tooBigTip, tooBigTip1, installConfirmTitle;
	public static int DOWNLOAD_MESSAGE, MOBILE_WARNING, NO_SD_CARD, DIALOG_TITLE, POSITIVE_BUTTON, NEGATIVE_BUTTON,
			SIZE_FORMAT, TITLE_FORMAT;
}
