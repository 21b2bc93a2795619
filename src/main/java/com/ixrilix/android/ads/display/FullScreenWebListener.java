/*
 * Receives the web-page callbacks for a full-screen ad. URLs are UTF-8 decoded and opened in
 * AdBrowserView or a video player. Sensor, blow and support calls go straight to the dialog, but
 * only while it exists and is showing. Action codes are parsed and passed to the owner's
 * handleAction.
 */
package com.ixrilix.android.ads.display;

import android.content.Intent;
import android.net.Uri;

import com.ixrilix.android.ads.listener.AdWebOldSdkListener;
import com.ixrilix.android.ads.util.LogUtil;
import com.ixrilix.android.ads.views.AdBrowserView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

class FullScreenWebListener
  implements AdWebOldSdkListener
{
  final FullScreenAdController owner;
  
  FullScreenWebListener(FullScreenAdController controller)
  {
    this.owner = controller;
  }
  
  @Override
  public void openweb(String value)
  {
    try
    {
      Intent intent = new Intent();
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      intent.putExtra("isopenweb", true);
      intent.putExtra("browserurl", URLDecoder.decode(value.toString(), "utf-8"));
      intent.putExtra("istransparent", this.owner.material.isTransparent());
      intent.setClass(this.owner.context, AdBrowserView.class);
      this.owner.context.startActivity(intent);
    }
    catch (Exception e)
    {
      LogUtil.addErrorLog("网页地址错误");
    }
  }
  
  @Override
  public void openvideo(String muri)
  {
    // muri must be non-null, since its length is read outside the try.
    if (muri.length() > 0) {
      try
      {
        Intent intent1 = new Intent("android.intent.action.VIEW");
        intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri = Uri.parse(URLDecoder.decode(muri, "utf-8"));
        intent1.setDataAndType(uri, "video/mp4");
        this.owner.context.startActivity(intent1);
      }
      catch (Exception e)
      {
    	  LogUtil.addErrorLog("播放video错误");
      }
    }
  }
  
  @Override
  public void closeweb(String value)
  {
    // Finishes the activity held in the static field and clears it, so repeated calls do nothing.
    if (FullScreenAdController.webActivity != null)
    {
      FullScreenAdController.webActivity.finish();
      FullScreenAdController.webActivity = null;
    }
  }
  
  @Override
  public void opensensor()
  {
    // Calls that arrive before show() or after the dialog is dismissed are dropped by this guard,
    // which the next four methods share.
    if ((this.owner.dialog != null) && (this.owner.dialog.isShowing())) {
      this.owner.dialog.openSensor();
    }
  }
  
  @Override
  public void closesensor()
  {
    if ((this.owner.dialog != null) && (this.owner.dialog.isShowing())) {
      this.owner.dialog.closeSensor();
    }
  }
  
  @Override
  public void startblow()
  {
    if ((this.owner.dialog != null) && (this.owner.dialog.isShowing())) {
      this.owner.dialog.startBlow();
    }
  }
  
  @Override
  public void endblow()
  {
    if ((this.owner.dialog != null) && (this.owner.dialog.isShowing())) {
      this.owner.dialog.endBlow();
    }
  }
  
  @Override
  public void actevt(String value)
  {
    try
    {
      // "3" reaches handleAction as 3; a non-numeric value is only logged.
      this.owner.handleAction(Integer.valueOf(value));
    }
    catch (NumberFormatException e)
    {
      LogUtil.addErrorLog("网页发送消息错误");
    }
  }
  
  @Override
  public void supports()
  {
    if ((this.owner.dialog != null) && (this.owner.dialog.isShowing())) {
      // Handled directly by the showing dialog; the banner version posts to a handler instead.
      this.owner.dialog.handleSupports();
    }
  }
  
  @Override
  public void adClick(String url)
  {
    try
    {
      // A null or empty URL, or an encoding failure below, falls back to adInfo's click URL.
      if ((url != null) && (url.length() > 0))
      {
        String tempUrl = URLDecoder.decode(url, "utf-8");
        this.owner.openUrl(tempUrl);
      }
      else
      {
        this.owner.openUrl(this.owner.adInfo.getClickUrl());
      }
    }
    catch (UnsupportedEncodingException e)
    {
      this.owner.openUrl(this.owner.adInfo.getClickUrl());
    }
  }
}
