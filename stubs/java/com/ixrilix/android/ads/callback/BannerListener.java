// Stand-in for the ad SDK (IxriLix): the app's banner callbacks.
package com.ixrilix.android.ads.callback;

public interface BannerListener {
    void onBannerReceived();

    void onBannerFailedToReceiveAd();

    void onClickBanner();
}
