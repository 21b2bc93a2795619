// Stand-in for the ad SDK (InMobi): an interstitial that never loads an ad; a load reports none.
package com.inmobi.androidsdk;

import android.app.Activity;

public class InterstitialView {
    public enum State {
        INIT, READY
    }

    private InterstitialViewListener listener;

    public InterstitialView(Activity activity, String appId) {
    }

    public void setIMAdInterstitialListener(InterstitialViewListener listener) {
        this.listener = listener;
    }

    public void loadNewAd(AdRequest request) {
        if (listener != null) listener.onAdRequestFailed(this, AdRequest.ErrorCode.NO_FILL);
    }

    public State getState() {
        return State.INIT;
    }

    public void show() {
    }
}
