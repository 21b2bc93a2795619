// Stand-in for the ad SDK (IxriLix): told when an ad's landing page opens.
package com.ixrilix.android.ads.callback;

public interface FullScreenCloseCallback {
    void onLandingPageOpened();
}
