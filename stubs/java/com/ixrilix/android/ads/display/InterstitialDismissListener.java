// Stand-in for the ad SDK (IxriLix): dialog dismiss callback; it does nothing.
package com.ixrilix.android.ads.display;

class InterstitialDismissListener {
    InterstitialDismissListener(InterstitialAdController controller) {
    }
}
