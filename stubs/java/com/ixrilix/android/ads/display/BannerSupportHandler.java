// Stand-in for the ad SDK (IxriLix): answers the ad page's supports() call; it does nothing.
package com.ixrilix.android.ads.display;

import android.os.Handler;

class BannerSupportHandler extends Handler {
    BannerSupportHandler(BannerAdController controller) {
    }
}
