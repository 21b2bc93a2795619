// Stand-in for the ad SDK (InMobi): an empty banner view that requests and reports no ad.
package com.inmobi.androidsdk;

import android.app.Activity;
import android.view.View;

public class BannerView extends View {
    private AdRequest request;
    private BannerViewListener listener;

    public BannerView(Activity activity, int height, String appId) {
        super(activity);
    }

    public void setIMAdRequest(AdRequest request) {
        this.request = request;
    }

    public void setIMAdListener(BannerViewListener listener) {
        this.listener = listener;
    }
}
