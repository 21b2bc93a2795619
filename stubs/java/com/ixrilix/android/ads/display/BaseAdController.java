// Stand-in for the ad SDK (IxriLix): base of the ad controllers; it fetches no ad and tracks nothing.
package com.ixrilix.android.ads.display;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.ixrilix.android.ads.model.AdInfo;

abstract class BaseAdController {
    static Activity webActivity;
    final Context context;
    final AdInfo adInfo = new AdInfo();
    final AdFetcher adFetcher = new AdFetcher();
    Object trackCallback;
    Object adSettings;
    Handler handler;
    String downloadTrack;
    String clickPosition;
    String clickDelay;
    long showTime;
    boolean stopped;
    boolean suspended;
    boolean hidden;
    boolean detached;
    boolean visibilityPaused;

    BaseAdController(Context context, String adspaceid) {
        this.context = context;
    }

    public void prepare() {
    }

    public void stop() {
        stopped = true;
    }

    void handleAction(int action) {
    }

    void track(int what) {
    }

    void onTrackFinished(int what) {
    }

    /** Fetches no ad: each resume tells the controller's handler that none came (message 2). */
    final class AdFetcher {
        void setCallback(Object callback) {
        }

        void resume() {
            if (handler != null) handler.sendEmptyMessage(2);
        }
    }
}
