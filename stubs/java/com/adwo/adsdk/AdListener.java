// Stand-in for the ad SDK (Adwo): callbacks of an ad view.
package com.adwo.adsdk;

public interface AdListener {
    void onFailedToReceiveAd(AdwoAdView view, ErrorCode code);

    void onReceiveAd(AdwoAdView view);
}
