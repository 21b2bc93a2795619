// Stand-in for the ad SDK (IxriLix): the content of a received ad.
package com.ixrilix.android.ads.model;

import java.io.Serializable;

public class AdMaterial implements Serializable {
    private String type = "";
    private String content;
    private boolean transparent;

    public String getType() {
        return type;
    }

    public String getContent() {
        return content;
    }

    public boolean isTransparent() {
        return transparent;
    }
}
