// Stand-in for the ad SDK (IxriLix): the interstitial ad dialog; it stays empty.
package com.ixrilix.android.ads.views;

import android.app.Dialog;
import android.content.Context;

import com.ixrilix.android.ads.callback.InterstitialCloseCallback;
import com.ixrilix.android.ads.callback.ViewTouchListener;
import com.ixrilix.android.ads.model.AdMaterial;

public class InterstitialDialog extends Dialog {
    public InterstitialDialog(Context context, AdMaterial material) {
        super(context);
    }

    public void setDownloadTrack(String track) {
    }

    public void setAdSettings(Object settings) {
    }

    public void setCloseCallback(InterstitialCloseCallback callback) {
    }

    public void setTouchListener(ViewTouchListener listener) {
    }

    public void setDismissListener(Object listener) {
    }

    public void setEventListener(Object listener) {
    }

    public void setStateListener(Object listener) {
    }
}
