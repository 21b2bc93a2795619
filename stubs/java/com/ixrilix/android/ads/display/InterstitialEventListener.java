// Stand-in for the ad SDK (IxriLix): dialog event callback; it does nothing.
package com.ixrilix.android.ads.display;

class InterstitialEventListener {
    InterstitialEventListener(InterstitialAdController controller) {
    }
}
