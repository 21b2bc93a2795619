/*
 * Handles touches on the full-screen ad. On ACTION_DOWN it notifies fullScreenListener first, then
 * records the touch position and delay, and opens the click URL only for image material.
 */
package com.ixrilix.android.ads.display;

import android.view.MotionEvent;
import android.view.View;

import com.ixrilix.android.ads.callback.ViewTouchListener;

class FullScreenTouchListener
  implements ViewTouchListener
{
  final FullScreenAdController owner;
  
  FullScreenTouchListener(FullScreenAdController controller)
  {
    this.owner = controller;
  }
  
  @Override
  public boolean onTouch(View v, MotionEvent event)
  {
    if (event.getAction() == MotionEvent.ACTION_DOWN)
    {
      if (this.owner.fullScreenListener != null) {
        this.owner.fullScreenListener.onClickFullScreenAd();
      }
      // Stored as "x,y", for example "12.5,40.0". The delay is in milliseconds since showTime.
      this.owner.clickPosition = (String.valueOf(event.getX()) + "," + event.getY());
      this.owner.clickDelay = String.valueOf(System.currentTimeMillis() - this.owner.showTime);
      // Only material of type "img" opens on touch.
      if (this.owner.material != null && "img".equalsIgnoreCase(this.owner.material.getType())) {
        this.owner.openUrl(this.owner.adInfo.getClickUrl());
      }
    }
    // The event is not consumed, so the dialog's own handling still runs.
    return false;
  }
}
