/*
 * Runs a full-screen ad shown in a FullScreenDialog. The constructor wires the track callback, a
 * FullScreenHandler, and the close and browser listeners. show() builds a fresh dialog from the
 * current material and attaches new touch, web and dialog listeners. Clicks from those listeners
 * return to openUrl, which opens the landing page externally or in AdBrowserView. stop() releases
 * and dismisses a showing dialog before the base stop runs.
 */
package com.ixrilix.android.ads.display;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.ixrilix.android.ads.callback.FullScreenBrowserCallback;
import com.ixrilix.android.ads.callback.FullScreenCloseCallback;
import com.ixrilix.android.ads.callback.FullScreenListener;
import com.ixrilix.android.ads.model.AdMaterial;
import com.ixrilix.android.ads.util.LogUtil;
import com.ixrilix.android.ads.views.AdBrowserView;
import com.ixrilix.android.ads.views.FullScreenDialog;

public class FullScreenAdController
  extends BaseAdController
{
  private FullScreenBrowserCallback browserListener;
  FullScreenCloseCallback closeListener;
  AdMaterial material;
  FullScreenListener fullScreenListener;
  FullScreenDialog dialog;
  
  public FullScreenAdController(Context context, String adspaceid)
  {
    super(context, adspaceid);
    initListeners();
  }
  
  @Override
  public void prepare()
  {
    // Adds nothing to the base prepare.
    super.prepare();
  }
  
  /**
   * Same flow as the other controllers' openUrl, except that it registers the full-screen browser
   * callback and reports to closeListener. targetUrl must be non-null, and failures inside the try
   * are logged.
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
          if (this.closeListener != null) {
            this.closeListener.onLandingPageOpened();
          }
        }
        else
        {
          Uri.parse(targetUrl);
          AdBrowserView.setFullScreenBrowserCallback(this.browserListener);
          Intent intent = new Intent();
          intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          Bundle bundle = new Bundle();
          bundle.putString("browserurl", targetUrl);
          // A null material throws here and is caught below, so no page opens.
          bundle.putBoolean("istransparent", this.material.isTransparent());
          if (this.downloadTrack != null) {
            bundle.putString("downloadtrack", this.downloadTrack);
          }
          intent.putExtras(bundle);
          intent.setClass(this.context, AdBrowserView.class);
          this.context.startActivity(intent);
          if (this.closeListener != null) {
            this.closeListener.onLandingPageOpened();
          }
        }
      }
      catch (Exception e)
      {
        LogUtil.addErrorLog("fs onClick targetUrl is error  or AdBrowserView is not in AdBrowserView");
      }
    }
  }
  
  private void initListeners()
  {
    this.trackCallback = new FullScreenTrackCallback(this);
    this.adFetcher.setCallback(this.trackCallback);
    this.handler = new FullScreenHandler(this);
    this.closeListener = new FullScreenCloseListener(this);
    this.browserListener = new FullScreenBrowserListener(this);
  }
  
  /**
   * adInfo must be set before calling this, since its countdown is read without a null check. Each
   * call replaces dialog with a new instance.
   */
  public void show()
  {
    this.dialog = new FullScreenDialog(this.context, this.material);
    if (this.adInfo.getCountdown() != null) {
      try
      {
        // "5" sets a 5-unit countdown; "0" or a negative value leaves the countdown off. A
        // non-numeric string is logged, and the dialog still shows without a countdown.
        int timing = Integer.valueOf(this.adInfo.getCountdown()).intValue();
        if (timing > 0) {
          this.dialog.setCountdown(timing);
        }
      }
      catch (NumberFormatException e)
      {
        LogUtil.addErrorLog("fs 倒计时时间错误");
      }
    }
    // A non-cancelable dialog is not closed by the back key, so it closes only through its own
    // controls or stop().
    this.dialog.setCancelable(false);
    this.dialog.setDownloadTrack(this.downloadTrack);
    this.dialog.setAdSettings(this.adSettings);
    this.dialog.setDialogListener(new FullScreenDialogListener(this));
    this.dialog.setTouchListener(new FullScreenTouchListener(this));
    this.dialog.setCloseCallback(this.closeListener);
    this.dialog.setWebListener(new FullScreenWebListener(this));
    this.dialog.setBrowserCallback(this.browserListener);
    this.dialog.show();
  }
  
  public void setListener(FullScreenListener fullScreenAdListener)
  {
    this.fullScreenListener = fullScreenAdListener;
  }
  
  @Override
  public void stop()
  {
	  LogUtil.addLog("fs stop");
    // Only a showing dialog is released, and release runs before dismiss. The dialog field is kept
    // afterwards.
    if ((this.dialog != null) && (this.dialog.isShowing()))
    {
      this.dialog.release();
      this.dialog.dismiss();
    }
    super.stop();
  }
}
