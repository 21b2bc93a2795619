package app.weather;

import android.content.DialogInterface;

import oms.weather.view.BasicActivity;

public final class UpgradeClickListener implements
        DialogInterface.OnClickListener {

    private BasicActivity activity;
    private String version;
    private String url;

    public UpgradeClickListener(BasicActivity ba, String ver, String url) {
        this.activity = ba;
        this.version = ver;
        this.url = url;
    }

    /**
     * Version and URL are fixed when the listener is built and passed unchanged to runAsync on any
     * button.
     */
    public void onClick(DialogInterface dialog, int which) {
        activity.runAsync(version, url);
    }

}
