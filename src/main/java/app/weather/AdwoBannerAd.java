/*
 * Ad container backed by an Adwo view. show builds one AdwoAdView, adds it full width to the
 * inherited container and attaches a listener that does nothing. hide removes every child view,
 * disables the ad view and resets the inherited adView, ready and started fields. The private
 * adView2 field keeps show from building a second view until hide clears it.
 */
package app.weather;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.adwo.adsdk.AdwoAdView;

public final class AdwoBannerAd extends AdContainer {
    
    private AdwoAdView adView2 = null;

    public AdwoBannerAd(final Activity activity, final ViewGroup group) {
        super(activity, group);
    }

    @Override
    public final void show() {
        if (container != null && activity != null && adView2 == null) {
            adView2 = new AdwoAdView(activity, "YOUR_ADWO_PUBLISHER_ID", false, 30);
            if (adView2 == null) {
                Log.e("AdWo", "Failed to create ad view");
            } else {
                adView = adView2;
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                container.addView(adView2, params);
                container.requestLayout();
                adView2.setListener(new AdwoAdListener(this));
            }
        }
    }

    @Override
    public final void hide() {
        if (container != null) {
            container.removeAllViews();
        }
        if (adView2 != null) {
            try {
                adView2.setEnabled(false);
                adView2.setVisibility(View.GONE);
            } catch (Throwable e) {}
        }
        adView = null;
        ready = false;
        started = false;
        adView2 = null;
    }
}
