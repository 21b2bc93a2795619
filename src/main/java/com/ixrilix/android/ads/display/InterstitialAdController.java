/*
 * Runs an interstitial ad shown in an InterstitialDialog. The constructor wires the track
 * callback, an InterstitialHandler and the close listener. show() builds a fresh dialog from the
 * current material and attaches new touch, dismiss, event and state listeners. Touches on image
 * material come back to openUrl, which opens the landing page externally or in AdBrowserView and
 * then reports onLandingPageOpened.
 */
package com.ixrilix.android.ads.display;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.ixrilix.android.ads.callback.InterstitialCloseCallback;
import com.ixrilix.android.ads.callback.InterstitialListener;
import com.ixrilix.android.ads.model.AdMaterial;
import com.ixrilix.android.ads.util.LogUtil;
import com.ixrilix.android.ads.views.AdBrowserView;
import com.ixrilix.android.ads.views.InterstitialDialog;

public class InterstitialAdController
  extends BaseAdController
{
  protected InterstitialCloseCallback closeCallback;
  InterstitialListener interstitialListener;
  AdMaterial material;
  InterstitialDialog interstitialDialog;

  public InterstitialAdController(Context context, String adspaceid)
  {
    super(context, adspaceid);
    initListeners();
  }

  /**
   * targetUrl must be non-null, since its length is read before the try. An empty URL or a null
   * context does nothing, and exceptions inside the try are logged.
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
          Intent intent = new Intent();
          intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          Bundle bundle = new Bundle();
          bundle.putString("browserurl", targetUrl);

          // A null material throws here; the catch logs it and skips onLandingPageOpened.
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
        LogUtil.addErrorLog("itst onClick targetUrl is error  or AdBrowserView is not in AdBrowserView");
      }
    }
  }

  /**
   * adFetcher gets the track callback, and handler is bound through Handler's default constructor
   * to the constructing thread's looper.
   */
  private void initListeners()
  {
    this.trackCallback = new InterstitialTrackCallback(this);
    this.adFetcher.setCallback(this.trackCallback);
    this.handler = new InterstitialHandler(this);
    this.closeCallback = new InterstitialCloseListener(this);
  }

  /**
   * Each call creates a new dialog and new listener objects, replacing interstitialDialog. The
   * dialog receives the downloadTrack and adSettings values current at that moment.
   */
  public void show()
  {
    this.interstitialDialog = new InterstitialDialog(this.context, this.material);
    this.interstitialDialog.setDownloadTrack(this.downloadTrack);
    this.interstitialDialog.setAdSettings(this.adSettings);
    this.interstitialDialog.setCloseCallback(this.closeCallback);
    this.interstitialDialog.setTouchListener(new InterstitialTouchListener(this));
    this.interstitialDialog.setDismissListener(new InterstitialDismissListener(this));
    this.interstitialDialog.setEventListener(new InterstitialEventListener(this));
    this.interstitialDialog.setStateListener(new InterstitialStateListener(this));
    this.interstitialDialog.show();
  }

  public void setListener(InterstitialListener intersAdListener)
  {
    this.interstitialListener = intersAdListener;
  }

}
