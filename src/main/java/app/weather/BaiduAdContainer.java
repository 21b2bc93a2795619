/*
 * Shows and hides a Baidu AdView inside the parent ViewGroup, sharing one view through the
 * AdManager cache. show attaches the view with a BaiduAdListener that sets ready once the ad
 * loads; hide detaches it and resets the state so show can run again, while the cache still holds
 * the view for reuse.
 */
package app.weather;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.mobads.AdView;
import com.baidu.mobads.AdViewListener;

public final class BaiduAdContainer extends AdContainer
{	
	AdView adView3=null;
	private AdManager cachedAd=null;
	private AdViewListener listener = new BaiduAdListener(this);
	
	public final void show()
	{	
		Log.d("AdBaidu", "show");
		if (container == null || activity == null) return;
		// A non-null adView means show already ran without a hide, so the call is ignored.
		if ( adView !=null ) return;
	
		if (cachedAd != null && cachedAd.adView != null)
    	{
    		adView3=(AdView)cachedAd.adView;
    	}
		if (adView3 == null)
    	{
    		adView3 = new AdView(activity);
    	}
    										
		if (adView3 == null) { Log.e("AdBaidu", "Failed to create baidu view"); }
		else
    	{				
			// Writing the view back to the cache lets a later show, here or in another container
			// sharing this AdManager, reuse it after hide clears adView3.
			if (cachedAd != null) cachedAd.adView=adView3;
			adView3.setEnabled(true);	
			adView3.setVisibility(View.VISIBLE);
			adView3.setListener(listener);
			adView3.invalidate();
		
			adView = adView3;
			container.addView(adView);
			container.requestLayout();
    	}	
	}
	public final void hide()
	{
		Log.d("AdBaidu", "hide");
	 if(container != null) container.removeAllViews();
	 if (adView3 != null)
	    	{	
		 try
	    	{
		     adView3.setEnabled(false);
		     adView3.setVisibility(View.GONE);
		     adView3.setListener(null);
	    	}
	    	catch (Throwable e)
	    	{}
	    	}
	    	
	    	adView = null;	 
			ready = false;
	    	this.started = false;
	    	adView3 = null;
	}
	public BaiduAdContainer (Activity ac, ViewGroup parent,AdManager cache)
	{
		super(ac,parent);
		this.cachedAd = cache;
	}
}
