/*
 * Runs a banner ad. The constructor builds a BannerView2, adds it to the given AdView when one is
 * passed, and creates helper objects that each keep a reference back to this controller. Fetch
 * results reach BannerHandler, which stores the material and shows it on bannerView. Touch and
 * web-page events come back through the listeners and end in openUrl. Fetching resumes in
 * checkVisibility only while all five pause flags are clear. initListeners reads context and
 * adFetcher from the base class, so it runs after the super call.
 */
package com.ixrilix.android.ads.display;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;

import com.ixrilix.android.ads.api.AdView;
import com.ixrilix.android.ads.callback.BannerBrowserCallback;
import com.ixrilix.android.ads.callback.BannerCloseCallback;
import com.ixrilix.android.ads.callback.BannerGestureCallback;
import com.ixrilix.android.ads.callback.BannerListener;
import com.ixrilix.android.ads.callback.ViewTouchListener;
import com.ixrilix.android.ads.listener.AdWebOldSdkListener;
import com.ixrilix.android.ads.model.AdMaterial;
import com.ixrilix.android.ads.util.LogUtil;
import com.ixrilix.android.ads.views.AdBrowserView;
import com.ixrilix.android.ads.views.BannerView2;

public class BannerAdController
  extends BaseAdController
{
  BannerView2 bannerView;
  protected BannerCloseCallback closeCallback;
  private BannerGestureCallback gestureListener;
  /**
   * Set to 20 once in the constructor; setInterval applies the same floor as a literal 20.
   */
  private final int minInterval;
  private AdWebOldSdkListener webListener;
  private BannerBrowserCallback browserListener;
  private AdView parentView;
  /**
   * Starts at 0 and changes only through setInterval.
   */
  int interval;
  BannerListener bannerListener;
  AdMaterial material;
  private ViewTouchListener touchListener;
  Handler supportHandler;
  
  public BannerAdController(Context context, String adspaceid, AdView parentView)
  {
    super(context, adspaceid);
    this.minInterval = 20;
    this.interval = 0;
    this.parentView = parentView;
    initListeners();
  }
  
  // -1 is kept as is, any other value below 20 is raised to 20
  public void setInterval(int interval)
  {
    // Examples: 5 becomes 20, 45 stays 45, -1 stays -1, and -5 becomes 20 because only -1 is
    // exempt from the floor.
    this.interval = interval;
    if ((interval != -1) && (interval < 20)) {
      this.interval = 20;
    }
  }
  
  /**
   * Opens the landing page through a system ACTION_VIEW intent when adInfo.isOpenExternally() is
   * true, and in AdBrowserView otherwise. onLandingPageOpened is reported only after startActivity
   * returns. targetUrl must not be null, because its length is read outside the try. An empty URL
   * or a null context does nothing. Any exception raised while building or starting the intent is
   * logged, and onLandingPageOpened is then skipped.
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
          // The browser callback is set through a static method before the activity starts, so
          // AdBrowserView reports back to this banner's listener.
          AdBrowserView.setBannerBrowserCallback(this.browserListener);
          Intent intent = new Intent();
          intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          Bundle bundle = new Bundle();
          bundle.putString("browserurl", targetUrl);
          // A null material throws here; the catch below logs it and no page opens.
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
        LogUtil.addErrorLog("banner onClick targetUrl is error or AdBrowserView is not in AdBrowserView");
      }
    }
  }
  
  /**
   * Creates each helper with this controller as owner and hands them to adFetcher and bannerView.
   * BannerHandler uses Handler's no-argument constructor, so it binds to the looper of the thread
   * that builds the controller.
   */
  private void initListeners()
  {
    this.trackCallback = new BannerTrackCallback(this);
    this.adFetcher.setCallback(this.trackCallback);
    this.handler = new BannerHandler(this);
    
    this.bannerView = new BannerView2(this.context);
    // Without a parent the view exists but is unattached. BannerHandler then skips showAd, because
    // getParent() is null.
    if (this.parentView != null) {
      this.parentView.addView(this.bannerView);
    }
    this.closeCallback = new BannerCloseListener(this);
    this.gestureListener = new BannerGestureListener(this);
    this.touchListener = new BannerTouchListener(this);
    this.webListener = new BannerWebListener(this);
    this.browserListener = new BannerBrowserListener(this);
    this.bannerView.setCloseCallback(this.closeCallback);
    this.bannerView.setGestureCallback(this.gestureListener);
    this.bannerView.setTouchListener(this.touchListener);
    this.bannerView.setBrowserCallback(this.browserListener);
    this.bannerView.setWebListener(this.webListener);
    this.supportHandler = new BannerSupportHandler(this);
  }
  
  /**
   * Clears all five pause flags together and stops blow detection on the view, leaving
   * checkVisibility free to resume fetching.
   */
  final void reset()
  {
    this.stopped = false;
    this.suspended = false;
    this.hidden = false;
    this.detached = false;
    this.visibilityPaused = false;
    if (this.bannerView != null) {
      this.bannerView.endBlow();
    }
  }
  
  public final void markVisible()
  {
    LogUtil.addLog("visibileParse");
    // Sets the flag that makes checkVisibility skip resuming until resumeVisible clears it.
    this.visibilityPaused = true;
  }
  
  public final void resumeVisible()
  {
    LogUtil.addLog("visibileResume");
    this.visibilityPaused = false;
    checkVisibility();
  }
  
  // resumes fetching only when no pause flag is set
  public final void checkVisibility()
  {
    // Logs the flags in the order stopped, suspended, detached, hidden, visibilityPaused, with no
    // separator. For example: falsefalsefalsefalsetrue.
    LogUtil.addLog(String.valueOf(this.stopped) + String.valueOf(this.suspended) + String.valueOf(this.detached) + String.valueOf(this.hidden) + String.valueOf(this.visibilityPaused));
    if ((!this.stopped) && (!this.suspended) && (!this.hidden) && (!this.detached) && (!this.visibilityPaused)) {
      if (this.adFetcher != null) {
        this.adFetcher.resume();
      }
    }
  }

  public void setListener(BannerListener bannerAdListener)
  {
    this.bannerListener = bannerAdListener;
  }
}
