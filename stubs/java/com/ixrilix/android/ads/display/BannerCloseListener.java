// Stand-in for the ad SDK (IxriLix): told when the landing page opens; it does nothing.
package com.ixrilix.android.ads.display;

import com.ixrilix.android.ads.callback.BannerCloseCallback;

class BannerCloseListener implements BannerCloseCallback {
    BannerCloseListener(BannerAdController controller) {
    }

    public void onLandingPageOpened() {
    }
}
