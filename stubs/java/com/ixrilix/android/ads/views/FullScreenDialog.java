// Stand-in for the ad SDK (IxriLix): the full-screen ad dialog; it stays empty.
package com.ixrilix.android.ads.views;

import android.app.Dialog;
import android.content.Context;

import com.ixrilix.android.ads.callback.FullScreenBrowserCallback;
import com.ixrilix.android.ads.callback.FullScreenCloseCallback;
import com.ixrilix.android.ads.callback.ViewTouchListener;
import com.ixrilix.android.ads.listener.AdWebOldSdkListener;
import com.ixrilix.android.ads.model.AdMaterial;

public class FullScreenDialog extends Dialog {
    public FullScreenDialog(Context context, AdMaterial material) {
        super(context);
    }

    public void setCountdown(int seconds) {
    }

    public void setDownloadTrack(String track) {
    }

    public void setAdSettings(Object settings) {
    }

    public void setDialogListener(Object listener) {
    }

    public void setTouchListener(ViewTouchListener listener) {
    }

    public void setCloseCallback(FullScreenCloseCallback callback) {
    }

    public void setWebListener(AdWebOldSdkListener listener) {
    }

    public void setBrowserCallback(FullScreenBrowserCallback callback) {
    }

    public void release() {
    }

    public void openSensor() {
    }

    public void closeSensor() {
    }

    public void startBlow() {
    }

    public void endBlow() {
    }

    public void handleSupports() {
    }
}
