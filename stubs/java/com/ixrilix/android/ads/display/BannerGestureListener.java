// Stand-in for the ad SDK (IxriLix): gesture callback; it does nothing.
package com.ixrilix.android.ads.display;

import com.ixrilix.android.ads.callback.BannerGestureCallback;

class BannerGestureListener implements BannerGestureCallback {
    BannerGestureListener(BannerAdController controller) {
    }
}
