// Stand-in for the ad SDK: the web view that shows an ad page.
package com.obnovex.adsdk;

import android.content.Context;
import android.webkit.WebView;

class AdWebView extends WebView {
    static boolean isVideoPlaying;

    AdWebView(Context context) {
        super(context);
    }

    static void access$2900(AdWebView view) {
    }
}
