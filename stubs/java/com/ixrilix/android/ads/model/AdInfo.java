// Stand-in for the ad SDK (IxriLix): the settings of a received ad; none is received, so all are unset.
package com.ixrilix.android.ads.model;

public class AdInfo {
    private boolean openExternally;
    private String clickUrl = "";
    private String expandWidth;
    private String expandHeight;
    private String scrollX;
    private String scrollY;
    private String countdown;

    public boolean isOpenExternally() {
        return openExternally;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public String getExpandWidth() {
        return expandWidth;
    }

    public String getExpandHeight() {
        return expandHeight;
    }

    public String getScrollX() {
        return scrollX;
    }

    public String getScrollY() {
        return scrollY;
    }

    public String getCountdown() {
        return countdown;
    }
}
