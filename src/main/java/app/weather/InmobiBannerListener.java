/*
 * Handles InMobi banner callbacks. It only logs a completed request and the opening and closing of
 * the ad screen. A failed request, banner interactions and leaving the app are ignored. The
 * provider passed to the constructor is not kept.
 */
package app.weather;

import android.util.Log;

import com.inmobi.androidsdk.AdRequest;
import com.inmobi.androidsdk.BannerView;
import com.inmobi.androidsdk.BannerViewListener;

import java.util.Map;

final class InmobiBannerListener implements BannerViewListener {
    InmobiBannerListener(InmobiAdProvider inmobiadprovider) {
    }

    @Override
    public void onAdRequestCompleted(BannerView adView) {
        Log.i("AdInmobi", "InMobiAdActivity-> onAdRequestCompleted, adView: " + adView);
    }

    @Override
    public void onAdRequestFailed(BannerView adView, AdRequest.ErrorCode errorCode) {
    }

    @Override
    public void onBannerInteraction(BannerView adView, Map map) {
    }

    @Override
    public void onDismissAdScreen(BannerView adView) {
        Log.i("AdInmobi", "InMobiAdActivity-> onDismissAdScreen, adView: " + adView);
    }

    @Override
    public void onLeaveApplication(BannerView adView) {
    }

    @Override
    public void onShowAdScreen(BannerView adView) {
        Log.i("AdInmobi", "InMobiAdActivity-> onShowAdScreen, adView: " + adView);
    }
}
