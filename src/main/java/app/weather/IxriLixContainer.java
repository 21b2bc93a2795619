/*
 * Shows an IxriLix AdView in the parent ViewGroup, creating a new view on each show after a hide,
 * and hide removes it and resets the shared AdContainer state.
 */
package app.weather;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.ixrilix.android.ads.api.AdView;

public final class IxriLixContainer extends AdContainer
{

	
	public final void show()
	{
		if (container == null || activity == null) return;
		// adView4 is non-null only between show and hide, so a repeated show adds no second view.
		if (adView4 != null) return;
		
		adView4 = new AdView(activity, "YOUR_IXRILIX_AD_SPACE_ID", true, true);
		
		if (adView4 == null) { Log.e("IxriLix", "Failed to create ad view"); }
		else
		{
			adView = adView4;
			// The ad spans the parent's width and takes only the height it needs.
			ViewGroup.LayoutParams params=new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
			container.addView(adView4,params);
			container.requestLayout();
		}
	}
	
	public final void hide()
	{
		if (container != null) container.removeAllViews();
		if (adView4 != null)
		{
			try
			{
				adView4.setEnabled(false);
				adView4.setVisibility(View.GONE);
			}
			catch (Throwable e)
			{}
		}
		
		adView = null;
		ready = false;
		this.started = false;
		adView4 = null;
	}
	private AdView adView4=null;
	public IxriLixContainer (Activity ac,ViewGroup parent)
	{
		super(ac,parent);
	}
}
