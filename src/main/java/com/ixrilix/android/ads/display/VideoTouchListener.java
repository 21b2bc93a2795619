/*
 * Handles touches on the video ad. On ACTION_DOWN it notifies videoListener and records the touch
 * position and delay, then opens the click URL whatever the material type.
 */
package com.ixrilix.android.ads.display;

import android.view.MotionEvent;
import android.view.View;

import com.ixrilix.android.ads.callback.ViewTouchListener;

class VideoTouchListener
  implements ViewTouchListener
{
  final VideoAdController owner;
  
  VideoTouchListener(VideoAdController controller)
  {
    this.owner = controller;
  }
  
  @Override
  public boolean onTouch(View v, MotionEvent event)
  {
    if (event.getAction() == MotionEvent.ACTION_DOWN)
    {
      if (this.owner.videoListener != null) {
        this.owner.videoListener.onClickVideo();
      }
      // Stored as "x,y", for example "12.5,40.0". The delay is in milliseconds since showTime.
      this.owner.clickPosition = (String.valueOf(event.getX()) + "," + event.getY());
      this.owner.clickDelay = String.valueOf(System.currentTimeMillis() - this.owner.showTime);
      // No material-type check here, so every press opens the landing page. When the in-app
      // browser path is taken, a null material is caught and logged inside openUrl.
      this.owner.openUrl(this.owner.adInfo.getClickUrl());
    }
    // Returning false leaves the touch unconsumed.
    return false;
  }
}
