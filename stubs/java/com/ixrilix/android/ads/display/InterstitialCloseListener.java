// Stand-in for the ad SDK (IxriLix): told when the landing page opens; it does nothing.
package com.ixrilix.android.ads.display;

import com.ixrilix.android.ads.callback.InterstitialCloseCallback;

class InterstitialCloseListener implements InterstitialCloseCallback {
    InterstitialCloseListener(InterstitialAdController controller) {
    }

    public void onLandingPageOpened() {
    }
}
