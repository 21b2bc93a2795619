// Stand-in for the ad SDK (IxriLix): tracking callback; it tracks nothing.
package com.ixrilix.android.ads.display;

class InterstitialTrackCallback {
    InterstitialTrackCallback(InterstitialAdController controller) {
    }
}
