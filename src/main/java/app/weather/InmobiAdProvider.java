/*
 * Puts an InMobi banner of 320 by 50 density-independent pixels into the container. show() also
 * loads an interstitial and displays it right away only if it is already ready. hide() tears
 * everything down so that a later show() builds fresh views.
 */
package app.weather;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.inmobi.androidsdk.AdRequest;
import com.inmobi.androidsdk.BannerView;
import com.inmobi.androidsdk.BannerViewListener;
import com.inmobi.androidsdk.InterstitialView;
import com.inmobi.androidsdk.InterstitialViewListener;

public final class InmobiAdProvider extends AdContainer {
    private BannerView bannerView = null;
    private AdRequest adRequest = null;
    private InterstitialView interstitialView = null;
    private BannerViewListener bannerListener = null;
    private InterstitialViewListener interstitialListener = null;

    public InmobiAdProvider(Activity activity, ViewGroup viewGroup) {
        super(activity, viewGroup);
        bannerListener = new InmobiBannerListener(this);
        interstitialListener = new InmobiInterstitialListener(this);
    }

    @Override
    public final void show() {
        if (container == null || activity == null) return;
        // Does nothing while a banner already exists, so only a hide() allows a new one.
        if (bannerView != null) return;

        float density = activity.getResources().getDisplayMetrics().density;

        // Rounds density-scaled sizes to the nearest pixel; at density 1.5 this gives 480 by 75.
        final int width = (int) (320 * density + 0.5f);
        final int height = (int) (50 * density + 0.5f);

        bannerView = new BannerView(activity, height, "YOUR_INMOBI_APP_ID");
        if (bannerView == null) {
            Log.e("AdInmobi", "Failed to create Inmobi view");
            return;
        }

        adRequest = new AdRequest();
        bannerView.setIMAdRequest(adRequest);
        bannerView.setIMAdListener(bannerListener);

        interstitialView = new InterstitialView(activity, "YOUR_INMOBI_APP_ID");
        interstitialView.setIMAdInterstitialListener(interstitialListener);
        // The interstitial shares the banner's request. Its state is checked only once, right
        // after loadNewAd().
        interstitialView.loadNewAd(adRequest);

        if (interstitialView.getState() == InterstitialView.State.READY) {
            interstitialView.show();
        }

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width, height);
        bannerView.setLayoutParams(params);

        adView = bannerView;
        container.addView(adView);
        container.requestLayout();
    }

    @Override
    public final void hide() {
        if (container != null) {
            container.removeAllViews();
        }

        if (bannerView != null) {
            try {
                bannerView.setEnabled(false);
                bannerView.setVisibility(View.GONE);
            } catch (Throwable e) {
            }
        }

        adView = null;
        // Resets the inherited state flags along with the views so that the provider starts clean.
        ready = false;
        started = false;
        bannerView = null;
        adRequest = null;
        interstitialView = null;
    }
}
