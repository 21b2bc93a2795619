/*
 * Runs a video ad shown in a VideoDialog. The constructor wires the track callback, a
 * VideoHandler, and the close and browser listeners. show() builds a new dialog from the current
 * material and stamps showTime. A touch in the dialog reaches openUrl, which opens the landing
 * page externally or in AdBrowserView. stop() dismisses and drops a showing dialog before the base
 * stop runs.
 */
package com.ixrilix.android.ads.display;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.ixrilix.android.ads.callback.VideoBrowserCallback;
import com.ixrilix.android.ads.callback.VideoCloseCallback;
import com.ixrilix.android.ads.callback.VideoListener;
import com.ixrilix.android.ads.model.AdMaterial;
import com.ixrilix.android.ads.util.LogUtil;
import com.ixrilix.android.ads.views.AdBrowserView;
import com.ixrilix.android.ads.views.VideoDialog;

public class VideoAdController
  extends BaseAdController
{
  private VideoBrowserCallback browserCallback;
  protected VideoCloseCallback closeCallback;
  VideoDialog videoDialog;
  VideoListener videoListener;
  AdMaterial material;
  
  public VideoAdController(Context context, String adspaceid)
  {
    super(context, adspaceid);
    initListeners();
  }
  
  /**
   * targetUrl must be non-null, because its length is read outside the try. An empty URL or a null
   * context does nothing, and exceptions inside the try are logged instead of thrown.
   */
  void openUrl(String targetUrl)
  {
    if ((targetUrl.length() > 0) && (this.context != null)) {
      try
      {
        if (this.adInfo.isOpenExternally())
        {
          Intent intent = new Intent();
          intent.setAction("android.intent.action.VIEW");
          intent.setData(Uri.parse(targetUrl));
          this.context.startActivity(intent);
          if (this.closeCallback != null) {
            this.closeCallback.onLandingPageOpened();
          }
        }
        else
        {
          Uri.parse(targetUrl);
          // Registers this controller's browser callback statically before the activity starts, so
          // AdBrowserView reports to it.
          AdBrowserView.setVideoBrowserCallback(this.browserCallback);
          Intent intent = new Intent();
          intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          Bundle bundle = new Bundle();
          bundle.putString("browserurl", targetUrl);
          // A null material throws here; the catch logs it and no page opens.
          bundle.putBoolean("istransparent", this.material.isTransparent());
          if (this.downloadTrack != null) {
            bundle.putString("downloadtrack", this.downloadTrack);
          }
          intent.putExtras(bundle);
          intent.setClass(this.context, AdBrowserView.class);
          this.context.startActivity(intent);
          if (this.closeCallback != null) {
            this.closeCallback.onLandingPageOpened();
          }
        }
      }
      catch (Exception e)
      {
        LogUtil.addErrorLog("video onClick targetUrl is error  or AdBrowserView is not in AdBrowserView");
      }
    }
  }
  
  private void initListeners()
  {
    this.trackCallback = new VideoTrackCallback(this);
    this.adFetcher.setCallback(this.trackCallback);
    this.handler = new VideoHandler(this);
    this.closeCallback = new VideoCloseListener(this);
    this.browserCallback = new VideoBrowserListener(this);
  }
  
  public void show()
  {
    // Each call replaces videoDialog with a new instance built from the current material.
    this.videoDialog = new VideoDialog(this.context, this.material);
    this.videoDialog.setCloseCallback(this.closeCallback);
    this.videoDialog.setTouchListener(new VideoTouchListener(this));
    this.videoDialog.setBrowserCallback(this.browserCallback);
    this.videoDialog.show();
    // Stamped after show() returns, so VideoTouchListener's clickDelay counts from that moment.
    // For example, a tap 3000 ms later records "3000".
    this.showTime = System.currentTimeMillis();
  }
  
  public void setListener(VideoListener videoAdListener)
  {
    this.videoListener = videoAdListener;
  }
  
  @Override
  public void stop()
  {
	  LogUtil.addLog("video stop");
    // Only a showing dialog is dismissed and cleared. A dialog that exists but is not showing
    // stays referenced.
    if ((this.videoDialog != null) && (this.videoDialog.isShowing()))
    {
      this.videoDialog.dismiss();
      this.videoDialog = null;
    }
    super.stop();
  }
}
