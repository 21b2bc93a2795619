// Stand-in for the ad SDK (IxriLix): dialog state callback; it does nothing.
package com.ixrilix.android.ads.display;

class InterstitialStateListener {
    InterstitialStateListener(InterstitialAdController controller) {
    }
}
