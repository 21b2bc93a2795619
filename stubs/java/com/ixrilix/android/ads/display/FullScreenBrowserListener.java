// Stand-in for the ad SDK (IxriLix): in-app browser callback; it does nothing.
package com.ixrilix.android.ads.display;

import com.ixrilix.android.ads.callback.FullScreenBrowserCallback;

class FullScreenBrowserListener implements FullScreenBrowserCallback {
    FullScreenBrowserListener(FullScreenAdController controller) {
    }
}
