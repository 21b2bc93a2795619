// Stand-in for the ad SDK (IxriLix): the banner's view; it stays empty.
package com.ixrilix.android.ads.views;

import android.content.Context;
import android.view.View;

import com.ixrilix.android.ads.callback.BannerBrowserCallback;
import com.ixrilix.android.ads.callback.BannerCloseCallback;
import com.ixrilix.android.ads.callback.BannerGestureCallback;
import com.ixrilix.android.ads.callback.ViewTouchListener;
import com.ixrilix.android.ads.listener.AdWebOldSdkListener;
import com.ixrilix.android.ads.model.AdMaterial;

public class BannerView2 extends View {
    public BannerView2(Context context) {
        super(context);
    }

    public void setCloseCallback(BannerCloseCallback callback) {
    }

    public void setGestureCallback(BannerGestureCallback callback) {
    }

    public void setTouchListener(ViewTouchListener listener) {
    }

    public void setBrowserCallback(BannerBrowserCallback callback) {
    }

    public void setWebListener(AdWebOldSdkListener listener) {
    }

    public void setDownloadTrack(String track) {
    }

    public void showAd(AdMaterial material, int width, int height, int expandWidth, int expandHeight, int scrollX, int scrollY) {
    }

    public void openSensor() {
    }

    public void closeSensor() {
    }

    public void startBlow() {
    }

    public void endBlow() {
    }
}
