/*
 * Receives the web-page callbacks for a banner. Each call becomes one of these: starting a browser
 * or video activity, switching the sensor or blow detection on bannerView, passing an action code
 * to handleAction, or posting to supportHandler. URLs received here are URL-decoded as UTF-8
 * before use.
 */
package com.ixrilix.android.ads.display;

import android.content.Intent;
import android.net.Uri;

import com.ixrilix.android.ads.listener.AdWebOldSdkListener;
import com.ixrilix.android.ads.util.LogUtil;
import com.ixrilix.android.ads.views.AdBrowserView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

class BannerWebListener
  implements AdWebOldSdkListener
{
  final BannerAdController banner;
  
  BannerWebListener(BannerAdController controller)
  {
    this.banner = controller;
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
      // A null material throws here; the catch logs it and nothing opens.
      intent.putExtra("istransparent", this.banner.material.isTransparent());
      intent.setClass(this.banner.context, AdBrowserView.class);
      this.banner.context.startActivity(intent);
    }
    catch (Exception e)
    {
     LogUtil.addErrorLog("网页地址错误");
    }
  }
  
  @Override
  public void openvideo(String muri)
  {
    // muri must not be null, since its length is read outside the try. An empty value does
    // nothing.
    if (muri.length() > 0) {
      try
      {
        Intent intent1 = new Intent("android.intent.action.VIEW");
        intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri = Uri.parse(URLDecoder.decode(muri, "utf-8"));
        // Setting the MIME type to video/mp4 sends the URI to an app that plays video.
        intent1.setDataAndType(uri, "video/mp4");
        this.banner.context.startActivity(intent1);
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
    // webActivity is a static field. It is finished and then cleared, so a second call does
    // nothing.
    if (BannerAdController.webActivity != null)
    {
      BannerAdController.webActivity.finish();
      BannerAdController.webActivity = null;
    }
  }
  
  @Override
  public void opensensor()
  {
    this.banner.bannerView.openSensor();
  }
  
  @Override
  public void closesensor()
  {
    this.banner.bannerView.closeSensor();
  }
  
  @Override
  public void startblow()
  {
    this.banner.bannerView.startBlow();
  }
  
  @Override
  public void endblow()
  {
    this.banner.bannerView.endBlow();
  }
  
  @Override
  public void actevt(String value)
  {
    try
    {
      // The value must be a decimal integer string: "3" calls handleAction(3), while a value such
      // as "x" is only logged.
      this.banner.handleAction(Integer.valueOf(value).intValue());
    }
    catch (NumberFormatException e)
    {
      LogUtil.addErrorLog("网页发送消息错误");
    }
  }
  
  @Override
  public void supports()
  {
    if (this.banner.supportHandler != null) {
      // Posts an empty message 0, so the support work runs on supportHandler's looper.
      this.banner.supportHandler.sendEmptyMessage(0);
    }
  }
  
  @Override
  public void adClick(String url)
  {
    try
    {
      // A null or empty URL falls back to the ad's own click URL. So does an encoding failure in
      // the catch below.
      if ((url != null) && (url.length() > 0))
      {
        String tempUrl = URLDecoder.decode(url, "utf-8");
        this.banner.openUrl(tempUrl);
      }
      else
      {
        this.banner.openUrl(this.banner.adInfo.getClickUrl());
      }
    }
    catch (UnsupportedEncodingException e)
    {
      this.banner.openUrl(this.banner.adInfo.getClickUrl());
    }
  }
}
