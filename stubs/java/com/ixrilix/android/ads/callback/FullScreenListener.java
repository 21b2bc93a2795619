// Stand-in for the ad SDK (IxriLix): the app's ad callbacks.
package com.ixrilix.android.ads.callback;

public interface FullScreenListener {
    void onClickFullScreenAd();
}
