// Stand-in for the ad SDK (Baidu): an empty banner view that requests and reports no ad.
package com.baidu.mobads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
    private AdViewListener listener;

    public AdView(Context context) {
        super(context);
    }

    public void setListener(AdViewListener listener) {
        this.listener = listener;
    }
}
