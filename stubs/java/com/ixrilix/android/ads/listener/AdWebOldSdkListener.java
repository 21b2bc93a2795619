// Stand-in for the ad SDK (IxriLix): calls from an ad page's script.
package com.ixrilix.android.ads.listener;

public interface AdWebOldSdkListener {
    void openweb(String value);

    void openvideo(String uri);

    void closeweb(String value);

    void opensensor();

    void closesensor();

    void startblow();

    void endblow();

    void actevt(String value);

    void supports();

    void adClick(String url);
}
