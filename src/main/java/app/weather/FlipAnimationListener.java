/*
 * Finishes one half of a page flip: when the animation ends, types 1 and 2 move to the next or
 * previous page and type 5 shows the decor views, then a RotateAnimationRunnable with the same
 * type is posted to play the second half.
 */
package app.weather;

import android.view.animation.Animation;

import oms.weather.view.WeatherActivity;

public final class FlipAnimationListener implements
        android.view.animation.Animation.AnimationListener
{

    public final void onAnimationEnd(Animation animation)
    {
        switch (animType)
        {
        case 1:
            WeatherActivity.showNextPage(activity);
            break;

        case 2:
            WeatherActivity.showPreviousPage(activity);
            break;

        case 5:
            WeatherActivity.showDecorViews(activity,true);
            break;

        default:
            break;
        }
        // Posting always happens; for type 5, the type RotateAnimationRunnable itself attaches,
        // the posted runnable hits its default case and returns, which ends the chain.
        WeatherActivity.getPageContainer(activity).post(
                new RotateAnimationRunnable(activity,animType));
    }

    public final void onAnimationRepeat(Animation animation)
    {
    }

    public final void onAnimationStart(Animation animation)
    {
    }

    private WeatherActivity activity;
    private final int animType;

    public FlipAnimationListener(WeatherActivity ac,int i)
    {
        this(ac,i, (byte) 0);
    }

    private FlipAnimationListener(WeatherActivity ac,int i,byte b) {
    	activity = ac;
        animType = i;
    }


}
