/*
 * Plays the second half of a page flip: a Rotate3dAnimation about the screen centre on the page
 * container, with a type 5 FlipAnimationListener that shows the decor views when it ends.
 */
package app.weather;

import android.view.animation.DecelerateInterpolator;

import oms.weather.view.WeatherActivity;

public final class RotateAnimationRunnable implements Runnable
{

    public final void run()
    {
        float centy;
        Rotate3dAnimation anim = null;
        float cenx = (float) WeatherActivity.getScreenWidth(activity) / 2.0F;
        centy = (float) WeatherActivity.getScreenHeight(activity) / 2.0F;
     	// Directions 3 and 4 start at -45 and 45, 1 and 2 at 90 and -90, all ending at 0; any
     	// other value, such as 5, returns without animating.
     	switch (direction)
     	{     	
     	default:
     	{
     		return;
     	}
     	
     	case 3:
     	{
     		anim = new Rotate3dAnimation(-45F, 0.0F, cenx, centy, 180F, false);
     		break;
     	}
     	case 4:
     	{
     		anim = new Rotate3dAnimation(45F, 0.0F, cenx, centy, 180F, false);
     		break;
     	}
     	case 1:
     	{
     		anim = new Rotate3dAnimation(90F, 0.0F, cenx, centy, 180F, false);
     		break;
     	}
     	case 2:
     	{
     		anim = new Rotate3dAnimation(-90F, 0.0F, cenx, centy, 180F, false);
     
     	}
     	}
        anim.setDuration(500L);
     	// A screen exactly 360 wide gets 800 ms instead of 500.
     	if (WeatherActivity.getScreenWidth(activity) == 360)
			    anim.setDuration(800L);
			anim.setFillAfter(true);
			anim.setInterpolator(new DecelerateInterpolator());
			anim.setAnimationListener(new FlipAnimationListener(activity,5));
			WeatherActivity.getPageContainer(activity).startAnimation(anim);
		}

    private final int direction;
    private WeatherActivity activity;
    
	    public RotateAnimationRunnable(WeatherActivity ac,int str)
	    {
        activity = ac;
	    direction = str;
	    }
}
