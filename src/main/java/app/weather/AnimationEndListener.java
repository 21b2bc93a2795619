/*
 * Chains slide animations across the weather workspace. When an animation ends, the listener looks
 * at its step code and either turns the page, posts a follow-up SlideAnimationTask to the panel of
 * the screen now shown, or hides the main icon. Each instance holds either a CurrentWeatherViews
 * or a ForecastViews panel, depending on which public constructor built it, and the other panel
 * stays null.
 */
package app.weather;

import android.view.View;
import android.view.animation.Animation;

import oms.weather.view.LargeWeatherActivity;

public final class AnimationEndListener
    implements android.view.animation.Animation.AnimationListener
{

    public AnimationEndListener(LargeWeatherActivity uishowWeather, int i, CurrentWeatherViews currentweatherviews)
    {
        this(uishowWeather, i, currentweatherviews, (byte)0);
    }

    /**
     * The private constructors take an unused byte only so their signatures differ from the public
     * ones that delegate here; this variant fills only firstPanel.
     */
    private AnimationEndListener(LargeWeatherActivity uishowWeather, int i, CurrentWeatherViews currentweatherviews, byte byte0)
    {
        firstPanel = null;
        secondPanel = null;
        activity = uishowWeather;
        firstPanel = null;
        secondPanel = null;
        step = i;
        firstPanel = currentweatherviews;
    }

    public AnimationEndListener(LargeWeatherActivity uishowWeather, int i, ForecastViews forecastviews)
    {
        this(uishowWeather, i, forecastviews, (byte)0);
    }

    private AnimationEndListener(LargeWeatherActivity uishowWeather, int i, ForecastViews forecastviews, byte byte0)
    {
        firstPanel = null;
        secondPanel = null;
        activity = uishowWeather;
        firstPanel = null;
        secondPanel = null;
        step = i;
        secondPanel = forecastviews;
    }

    // Posts the next animation step to the panel of the currently shown screen
    private void postAnimationTarget(int i)
    {
        // Screen 1 pairs with firstPanel and screen 2 with secondPanel. On any other screen, or
        // when the matching panel is null, nothing is posted and the chain stops.
        if(LargeWeatherActivity.getWorkspace(activity).getCurrentScreen() == 1 && firstPanel != null)
            firstPanel.contentFrame.post(new SlideAnimationTask(activity, i, firstPanel));
        else
        if(LargeWeatherActivity.getWorkspace(activity).getCurrentScreen() == 2 && secondPanel != null)
            secondPanel.contentFrame.post(new SlideAnimationTask(activity, i, secondPanel));
    }

    @Override
    public final void onAnimationEnd(Animation animation)
    {
        switch(step)
        {
        case 1:
        case 2:
            // Steps 1 and 2 move forward or back a page, then post the same step again so the next
            // slide keeps its direction. Steps 3 and 4 both post step 5, which does nothing on
            // end.
            if(step == 1)
                LargeWeatherActivity.nextPage(activity);
            else
                LargeWeatherActivity.prevPage(activity);
            postAnimationTarget(step);
            return;

        case 3:
        case 4:
            postAnimationTarget(5);
            return;

        // Step 6 re-posts itself on firstPanel's main icon and step 7 hides that icon; both need
        // firstPanel, so a forecast-panel instance ignores them.
        case 6:
            if(firstPanel != null)
                firstPanel.mainIcon.post(new SlideAnimationTask(activity, step, firstPanel));
            return;

        case 7:
            if(firstPanel != null)
            {
                firstPanel.mainIcon.setVisibility(View.INVISIBLE);
                return;
            }
            break;

        case 5:
        default:
            return;
        }
    }

    @Override
    public final void onAnimationRepeat(Animation animation)
    {
    }

    @Override
    public final void onAnimationStart(Animation animation)
    {
    }

    private LargeWeatherActivity activity;
    private CurrentWeatherViews firstPanel;
    private ForecastViews secondPanel;
    private final int step;
}
