// Stand-in for the ad SDK (InMobi): callbacks of an interstitial.
package com.inmobi.androidsdk;

import java.util.Map;

public interface InterstitialViewListener {
    void onAdRequestFailed(InterstitialView view, AdRequest.ErrorCode code);

    void onAdRequestLoaded(InterstitialView view);

    void onDismissAdScreen(InterstitialView view);

    void onInterstitialInteraction(InterstitialView view, Map params);

    void onLeaveApplication(InterstitialView view);

    void onShowAdScreen(InterstitialView view);
}
