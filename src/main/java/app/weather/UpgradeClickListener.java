/*
 * Dialog button handler with two modes, set by the constructor used. Built with a BasicActivity,
 * it hands version and URL to runAsync. Built with a plain Activity, it starts DownloadService
 * with the URL directly.
 */
package app.weather;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import oms.weather.task.upgrade.DownloadService;
import oms.weather.view.BasicActivity;

public final class UpgradeClickListener implements
        DialogInterface.OnClickListener {

    private BasicActivity activity;
    private String version;
    private String url;
    private Activity context;

    public UpgradeClickListener(BasicActivity ba, String url, String ver) {
        this.activity = ba;
        this.version = ver;
        this.url = url;
    }

    /** Downloads and installs the APK at url (WeatherApp's reader download). */
    public UpgradeClickListener(Activity a, String url) {
        this.context = a;
        this.url = url;
    }

    public void onClick(DialogInterface dialog, int which) {
        // A null activity marks the second constructor, which leaves version unset.
        if (activity == null) {
            context.startService(new Intent(context, DownloadService.class).putExtra("url", url));
            return;
        }
        activity.runAsync(version, url);
    }

}
