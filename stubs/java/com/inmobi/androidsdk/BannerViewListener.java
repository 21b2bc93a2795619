// Stand-in for the ad SDK (InMobi): callbacks of a banner view.
package com.inmobi.androidsdk;

import java.util.Map;

public interface BannerViewListener {
    void onAdRequestCompleted(BannerView view);

    void onAdRequestFailed(BannerView view, AdRequest.ErrorCode code);

    void onBannerInteraction(BannerView view, Map params);

    void onDismissAdScreen(BannerView view);

    void onLeaveApplication(BannerView view);

    void onShowAdScreen(BannerView view);
}
