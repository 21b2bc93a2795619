/*
 * Listener attached to Adwo banner views; both the receive and the failure callbacks do nothing,
 * and the banner passed to the constructor is not stored.
 */
package app.weather;

import com.adwo.adsdk.AdListener;
import com.adwo.adsdk.AdwoAdView;
import com.adwo.adsdk.ErrorCode;

final class AdwoAdListener implements AdListener {
    
    AdwoAdListener(AdwoBannerAd abad) {}

    public final void onFailedToReceiveAd(AdwoAdView adwo, ErrorCode ec) {}
    public final void onReceiveAd(AdwoAdView aav) {}
}
