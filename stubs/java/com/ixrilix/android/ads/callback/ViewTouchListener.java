// Stand-in for the ad SDK (IxriLix): touches on an ad view.
package com.ixrilix.android.ads.callback;

import android.view.MotionEvent;
import android.view.View;

public interface ViewTouchListener {
    boolean onTouch(View v, MotionEvent event);
}
