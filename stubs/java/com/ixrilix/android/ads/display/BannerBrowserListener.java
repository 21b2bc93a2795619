// Stand-in for the ad SDK (IxriLix): in-app browser callback; it does nothing.
package com.ixrilix.android.ads.display;

import com.ixrilix.android.ads.callback.BannerBrowserCallback;

class BannerBrowserListener implements BannerBrowserCallback {
    BannerBrowserListener(BannerAdController controller) {
    }
}
