/*
 * Plays a vertical slide on a weather screen's content frame. Type 1 enters from half the screen
 * height below and type 2 from half above. Type 5 runs a zero-distance translation of the same 500
 * ms. Each of these three ends in an AnimationEndListener given 5 and the current-weather holder.
 * Type 6 hides the main icon at once, and other types do nothing.
 */
package app.weather;

import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import oms.weather.view.LargeWeatherActivity;

public final class SlideAnimationTask implements Runnable {

    private final float slideDistance;
    private final int animationType;
    private CurrentWeatherViews holder;
    private ForecastViews forecastHolder;
    private LargeWeatherActivity activity;

    public SlideAnimationTask(LargeWeatherActivity activity, int type, CurrentWeatherViews holder) {
        // Each constructor sets only its own holder and leaves the other null, which decides what
        // playAnimation can play.
        this.holder = null;
        this.forecastHolder = null;
        this.activity = activity;
        this.animationType = type;
        this.holder = holder;
        // The slide distance is half the screen height; for example, a height of 800 gives 400.
        this.slideDistance = LargeWeatherActivity.getScreenHeight(activity) * 1.0f / 2.0f;
    }

    public SlideAnimationTask(LargeWeatherActivity activity, int type, ForecastViews holder) {
        this.holder = null;
        this.forecastHolder = null;
        this.activity = activity;
        this.animationType = type;
        this.forecastHolder = holder;
        this.slideDistance = LargeWeatherActivity.getScreenHeight(activity) * 1.0f / 2.0f;
    }

    public void run() {
        switch (this.animationType) {
            case 1:
                final Animation translateUp = new TranslateAnimation(0f, 0f, slideDistance, 0f);
                translateUp.setDuration(500);
                translateUp.setInterpolator(new AccelerateInterpolator());
                // fillAfter keeps the frame at the animation's end position instead of snapping
                // back.
                translateUp.setFillAfter(true);
                translateUp.setAnimationListener(new AnimationEndListener(this.activity,
                        5, this.holder));
                playAnimation(translateUp);
                break;
            case 2:
                final Animation translateDown = new TranslateAnimation(0f, 0f, -slideDistance, 0f);
                translateDown.setDuration(500);
                translateDown.setInterpolator(new AccelerateInterpolator());
                translateDown.setFillAfter(true);
                translateDown.setAnimationListener(new AnimationEndListener(this.activity,
                        5, this.holder));
                playAnimation(translateDown);
                break;
            case 5:
                final Animation translateHide = new TranslateAnimation(0f, 0f, 0f, 0f);
                translateHide.setDuration(500);
                translateHide.setInterpolator(new AccelerateInterpolator());
                translateHide.setFillAfter(true);
                translateHide.setAnimationListener(new AnimationEndListener(this.activity,
                        5, this.holder));
                playAnimation(translateHide);
                break;
            case 6:
                // Type 6 needs the CurrentWeatherViews constructor, because the forecast constructor
                // leaves holder null.
                this.holder.mainIcon.setVisibility(View.INVISIBLE);
                break;
        }
    }

    private void playAnimation(Animation anim) {
        // The frame is chosen by the workspace's current screen: screen 1 uses the current-weather
        // holder and screen 2 the forecast holder. On any other screen, or with the matching
        // holder null, nothing plays.
        if (LargeWeatherActivity.getWorkspace(this.activity).getCurrentScreen() == 1 && this.holder != null) {
            this.holder.contentFrame.startAnimation(anim);
        } else if (LargeWeatherActivity.getWorkspace(activity).getCurrentScreen() == 2 && this.forecastHolder != null) {
            this.forecastHolder.contentFrame.startAnimation(anim);
        }
    }
}
