package oms.weather.task.upgrade;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.widget.RemoteViews;

import java.io.File;

import app.weather.CommonUtils;
import app.weather.ConfigProvider;
import app.weather.DataConnectionManager;
import app.weather.DownloadHelper;
import app.weather.DownloadServiceCallback;
import app.weather.R;
import app.weather.RuntimeData;
import app.weather.WeatherApp;
import app.weather.WeatherDataManager;
import oms.uclientcommon.dataconnection.OpenDataConnectionIfc;

/**
 * Downloads the new version's APK (extra "url", started by ApkDownloadTask) through
 * WeatherDataManager, shows the progress in a notification, and hands the file to the installer.
 * Only one download runs at a time.
 */
public class DownloadService extends Service {
    private static final int NOTIFICATION_ID = 1;

    private boolean downloading;
    private Notification notification;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onStart(Intent intent, int startId) {
        String url = intent == null ? null : intent.getStringExtra("url");
        if (downloading || url == null)
            return;
        downloading = true;
        new File(WeatherApp.storageDir, "apkfile").mkdirs();
        RuntimeData rd = RuntimeData.getInstance();
        OpenDataConnectionIfc dataConnection = OpenDataConnectionIfc.create(this, rd.sdkVersion,
                !rd.isAndroid && rd.sdkVersion < 8, new DownloadServiceCallback(this), null);
        new WeatherDataManager(this, DataConnectionManager.getInstance().getProxyHost(),
                new DownloadHelper(this), dataConnection).startDownload(url);
    }

    public static void showNotification(DownloadService s, String text) {
        s.notification = new Notification(android.R.drawable.stat_sys_download, text, System.currentTimeMillis());
        s.notification.contentView = new RemoteViews(s.getPackageName(), R.layout.notify_download);
        s.notification.contentView.setTextViewText(R.id.title, text);
        s.notification.contentIntent = PendingIntent.getActivity(s, 0, new Intent(), 0);
        s.post(s.notification);
    }

    public static void updateNotificationProgress(DownloadService s, int totalSize, int progress) {
        if (s.notification == null)
            return;
        s.notification.contentView.setTextViewText(R.id.progress_text, totalSize > 0
                ? (100L * progress / totalSize) + "%" : (progress / 1024) + "KB");
        s.post(s.notification);
    }

    public static void setDownloading(DownloadService s, boolean downloading) {
        s.downloading = downloading;
    }

    /** On success the installer takes over, so the notification goes; a failure stays shown. */
    public static void showResult(DownloadService s, boolean ok, String localPath) {
        if (ok) {
            ((NotificationManager) s.getSystemService(NOTIFICATION_SERVICE)).cancel(NOTIFICATION_ID);
        } else {
            showNotification(s, s.getString(R.string.download_upgrade_failure));
            s.notification.icon = android.R.drawable.stat_notify_error;
            s.post(s.notification);
        }
    }

    /** Marks the downloaded file as complete for BasicActivity.isNewApkReady. */
    public static void onDownloadSucceeded(DownloadService s) {
        ConfigProvider.putConfValue(s.getContentResolver(), "versioninfo", "get_new_version_ok", "1");
    }

    public static void handleDownloadedFile(DownloadService s, String path) {
        CommonUtils.installApk(s, path);
    }

    private void post(Notification n) {
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(NOTIFICATION_ID, n);
    }
}
