/*
 * Background task for a chosen upgrade version. If BasicActivity reports that version's APK
 * already downloaded, it installs the file under the app storage directory. Otherwise it sends
 * message 1005 to the activity's handler, records the target version and a "0" completion flag in
 * the versioninfo config, and makes sure the apkfile folder exists. It then starts DownloadService
 * with the URL, or sends message 1004 if the folder cannot be created.
 */
package app.weather;

import android.content.Intent;
import android.os.Process;

import java.io.File;

import oms.weather.task.upgrade.DownloadService;
import oms.weather.view.BasicActivity;

public final class ApkDownloadTask implements Runnable {

    private String version;
    private String downloadUrl;
    private BasicActivity activity;

    public ApkDownloadTask(BasicActivity ba, String ver, String url) {
        this.activity = ba;
        this.version = ver;
        this.downloadUrl = url;
    }

    public void run() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

        if (BasicActivity.isNewApkReady(activity, this.version)) {
            // Install the already downloaded apk
            String filename = WeatherApp.storageDir + "/apkfile/mobeeweather.apk";
            CommonUtils.installApk(activity.getApplicationContext(), filename);
        } else {
            activity.handler.sendEmptyMessage(1005);
            ConfigProvider.putConfValue(activity.getContentResolver(),
                    "versioninfo", "new_version",  this.version);
            ConfigProvider.putConfValue(activity.getContentResolver(),
                    "versioninfo", "get_new_version_ok",  "0");

            String dir = WeatherApp.storageDir + "/apkfile";
            File fd = new File(dir);
            // isDirectory is checked first so an existing folder skips mkdirs, which returns false
            // when it creates nothing.
            if (fd.isDirectory() || fd.mkdirs()) {
                Intent intent = new Intent(activity.getApplicationContext(),
                        DownloadService.class);
                intent.putExtra("url", downloadUrl);
                activity.startService(intent);
            } else {
                   activity.handler.sendEmptyMessage(1004);
            }
        }
    }

}
