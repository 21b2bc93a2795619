// Stand-in for the ad SDK (IxriLix): the banner host; its controller shows an empty banner and gets no ad.
package com.ixrilix.android.ads.api;

import android.app.Activity;
import android.widget.FrameLayout;

import com.ixrilix.android.ads.display.BannerAdController;

public class AdView extends FrameLayout {
    public AdView(Activity activity, String adSpaceId, boolean test, boolean animate) {
        super(activity);
        new BannerAdController(activity, adSpaceId, this);
    }
}
