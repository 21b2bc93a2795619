/*
 * Handles fetch results on the looper it was created on. Message 1 carries an ad_type string and a
 * serialized AdMaterial in its data Bundle; message 2 signals failure. For a usable result it
 * reads the parent AdView's layout size and the expand and scroll values from adInfo, then passes
 * them all to bannerView.showAd. The outcome goes to bannerListener as either received or failed.
 */
package com.ixrilix.android.ads.display;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.ixrilix.android.ads.api.AdView;
import com.ixrilix.android.ads.model.AdMaterial;

class BannerHandler
  extends Handler
{
  final BannerAdController banner;
  
  BannerHandler(BannerAdController controller)
  {
    this.banner = controller;
  }
  
  @Override
  public void handleMessage(Message msg)
  {
    if (msg != null) {
      if (msg.what == 1)
      {
        Bundle bunlde = msg.getData();
        String adtype = bunlde.getString("ad_type");
        // The material is stored on the controller before it is checked, so touch and web handlers
        // see it even when the result is then rejected.
        this.banner.material = ((AdMaterial)bunlde.getSerializable("ad_material"));
        // A result counts as received only with a non-null ad_type, a non-null material and
        // non-empty content; anything else reports failure.
        if ((adtype != null) && (this.banner.material != null)) {
          if ((this.banner.material.getContent() != null) && (this.banner.material.getContent().length() > 0))
          {
            // An unattached view skips showAd, but onBannerReceived below still fires.
            if (this.banner.bannerView.getParent() != null)
            {
              int adwidth = 0;
              int adheight = 0;
              // Width and height stay 0 when the parent is not an AdView or has no layout params.
              // They may also be negative layout constants such as MATCH_PARENT (-1).
              if ((this.banner.bannerView.getParent() instanceof AdView))
              {
                AdView adView = (AdView)this.banner.bannerView.getParent();
                if (adView.getLayoutParams() != null)
                {
                  adwidth = adView.getLayoutParams().width;
                  adheight = adView.getLayoutParams().height;
                }
              }
              int expandWidth = 0;
              int expandHeight = 0;
              int scrollX = 0;
              int scrollY = 0;
              // Each value is parsed only when present, so "320" gives 320 and null leaves 0. A
              // non-numeric string throws NumberFormatException, which is not caught in this
              // method.
              if (this.banner.adInfo.getExpandWidth() != null) {
                expandWidth = Integer.valueOf(this.banner.adInfo.getExpandWidth()).intValue();
              }
              if (this.banner.adInfo.getExpandHeight() != null) {
                expandHeight = Integer.valueOf(this.banner.adInfo.getExpandHeight()).intValue();
              }
              if (this.banner.adInfo.getScrollX() != null) {
                scrollX = Integer.valueOf(this.banner.adInfo.getScrollX()).intValue();
              }
              if (this.banner.adInfo.getScrollY() != null) {
                scrollY = Integer.valueOf(this.banner.adInfo.getScrollY()).intValue();
              }
              this.banner.bannerView.setDownloadTrack(this.banner.downloadTrack);
              this.banner.bannerView.showAd(this.banner.material, adwidth, adheight, expandWidth, expandHeight, scrollX, scrollY);
            }
            if (this.banner.bannerListener != null) {
              this.banner.bannerListener.onBannerReceived();
            }
          }
          else if (this.banner.bannerListener != null)
          {
            this.banner.bannerListener.onBannerFailedToReceiveAd();
          }
        }
        else if (this.banner.bannerListener != null) {
          this.banner.bannerListener.onBannerFailedToReceiveAd();
        }
      }
      else if ((msg.what == 2) && (this.banner.bannerListener != null))
      {
        this.banner.bannerListener.onBannerFailedToReceiveAd();
      }
    }
  }
}
