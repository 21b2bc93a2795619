// Stand-in for the ad SDK (Adwo): an empty banner view that requests and reports no ad.
package com.adwo.adsdk;

import android.app.Activity;
import android.view.View;

public class AdwoAdView extends View {
    private AdListener listener;

    public AdwoAdView(Activity activity, String publisherId, boolean testing, int interval) {
        super(activity);
    }

    public void setListener(AdListener listener) {
        this.listener = listener;
    }
}
