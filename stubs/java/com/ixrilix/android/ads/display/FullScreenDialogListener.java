// Stand-in for the ad SDK (IxriLix): dialog callback; it does nothing.
package com.ixrilix.android.ads.display;

class FullScreenDialogListener {
    FullScreenDialogListener(FullScreenAdController controller) {
    }
}
