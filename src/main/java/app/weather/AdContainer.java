/*
 * Base for an ad slot whose subclasses attach and remove an ad view in the parent ViewGroup;
 * getState reports None without a view, Requesting until ready is set, then Got.
 */
package app.weather;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

public abstract class AdContainer
{	
	Activity activity=null;
	protected ViewGroup container=null;
	protected View adView=null;
	protected boolean ready=false;
	protected boolean started=false;
	
	public abstract void show();
	public abstract void hide();
	
	public final AdState getState()
	{
		if (this.adView == null) return AdState.None;
		if (!ready) return AdState.Requesting;
		return AdState.Got;
	}
	public AdContainer (Activity ac,ViewGroup parent)
	{
		this.activity = ac;
		this.container = parent;
	}
}
