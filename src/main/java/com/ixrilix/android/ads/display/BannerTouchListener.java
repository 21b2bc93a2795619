/*
 * Handles touches on the banner. On ACTION_DOWN it records where and how long after showTime the
 * touch happened, notifies bannerListener, and for image material opens the click URL through the
 * controller.
 */
package com.ixrilix.android.ads.display;

import android.view.MotionEvent;
import android.view.View;

import com.ixrilix.android.ads.callback.ViewTouchListener;
import com.ixrilix.android.ads.util.LogUtil;

class BannerTouchListener
  implements ViewTouchListener
{
  final BannerAdController banner;
  
  BannerTouchListener(BannerAdController controller)
  {
    this.banner = controller;
  }
  
  @Override
  public boolean onTouch(View v, MotionEvent event)
  {
    LogUtil.addLog("banner ontouch");
    if (event.getAction() == MotionEvent.ACTION_DOWN)
    {
      // Stored as "x,y", for example "12.5,40.0". clickDelay is the number of milliseconds since
      // showTime.
      this.banner.clickPosition = (String.valueOf(event.getX()) + "," + event.getY());
      this.banner.clickDelay = String.valueOf(System.currentTimeMillis() - this.banner.showTime);
      if (this.banner.bannerListener != null) {
        this.banner.bannerListener.onClickBanner();
      }
      // Only material of type "img" (in any case) opens here. Other types open nothing on touch.
      if (this.banner.material != null && "img".equalsIgnoreCase(this.banner.material.getType())) {
        this.banner.openUrl(this.banner.adInfo.getClickUrl());
      }
    }
    // Returning false leaves the event unconsumed, so the view's own handling still runs.
    return false;
  }
}
