// Stand-in for the ad SDK (IxriLix): the controller's message handler; no ad message ever comes.
package com.ixrilix.android.ads.display;

import android.os.Handler;

class VideoHandler extends Handler {
    VideoHandler(VideoAdController controller) {
    }
}
