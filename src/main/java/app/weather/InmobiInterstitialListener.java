/*
 * Handles InMobi interstitial callbacks. It logs a failed request with its error code, a loaded
 * ad, and the opening and closing of the ad screen. Interactions and leaving the app are ignored.
 * The provider passed to the constructor is not kept.
 */
package app.weather;

import android.util.Log;

import com.inmobi.androidsdk.AdRequest;
import com.inmobi.androidsdk.InterstitialView;
import com.inmobi.androidsdk.InterstitialViewListener;

import java.util.Map;

final class InmobiInterstitialListener implements InterstitialViewListener {
    InmobiInterstitialListener(InmobiAdProvider inmobiadprovider) {
    }

    @Override
    public void onAdRequestFailed(InterstitialView adInterstitial, AdRequest.ErrorCode errorCode) {
        Log.i("AdInmobi", "InMobiAdActivity-> onAdRequestFailed, adInterstitial: " + adInterstitial + " ,errorCode: " + errorCode);
    }

    @Override
    public void onAdRequestLoaded(InterstitialView adInterstitial) {
        Log.i("AdInmobi", "InMobiAdActivity-> onAdRequestLoaded, adInterstitial: ");
    }

    @Override
    public void onDismissAdScreen(InterstitialView adInterstitial) {
        Log.i("AdInmobi", "InMobiAdActivity-> onDismissAdScreen, adInterstitial: " + adInterstitial);
    }

    @Override
    public void onInterstitialInteraction(InterstitialView adInterstitialview, Map map) {
    }

    @Override
    public void onLeaveApplication(InterstitialView adInterstitial) {
    }

    @Override
    public void onShowAdScreen(InterstitialView adInterstitial) {
        Log.i("AdInmobi", "InMobiAdActivity-> onShowAdScreen, adInterstitial: " + adInterstitial);
    }
}
