// Stand-in for the ad SDK (IxriLix): the in-app browser of an ad's landing page; it shows nothing.
package com.ixrilix.android.ads.views;

import android.app.Activity;

import com.ixrilix.android.ads.callback.BannerBrowserCallback;
import com.ixrilix.android.ads.callback.FullScreenBrowserCallback;
import com.ixrilix.android.ads.callback.VideoBrowserCallback;

public class AdBrowserView extends Activity {
    static BannerBrowserCallback bannerCallback;
    static FullScreenBrowserCallback fullScreenCallback;
    static VideoBrowserCallback videoCallback;

    public static void setBannerBrowserCallback(BannerBrowserCallback callback) {
        bannerCallback = callback;
    }

    public static void setFullScreenBrowserCallback(FullScreenBrowserCallback callback) {
        fullScreenCallback = callback;
    }

    public static void setVideoBrowserCallback(VideoBrowserCallback callback) {
        videoCallback = callback;
    }
}
