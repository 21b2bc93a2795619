// Stand-in for the ad SDK (IxriLix): the video ad dialog; it stays empty.
package com.ixrilix.android.ads.views;

import android.app.Dialog;
import android.content.Context;

import com.ixrilix.android.ads.callback.VideoBrowserCallback;
import com.ixrilix.android.ads.callback.VideoCloseCallback;
import com.ixrilix.android.ads.callback.ViewTouchListener;
import com.ixrilix.android.ads.model.AdMaterial;

public class VideoDialog extends Dialog {
    public VideoDialog(Context context, AdMaterial material) {
        super(context);
    }

    public void setCloseCallback(VideoCloseCallback callback) {
    }

    public void setTouchListener(ViewTouchListener listener) {
    }

    public void setBrowserCallback(VideoBrowserCallback callback) {
    }
}
