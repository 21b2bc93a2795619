/*
 * Turns taps on the large weather window's menu list into actions. Each of positions 0 to 7 calls
 * one static LargeWeatherActivity helper, then dismisses the menu dialog, so the dialog closes
 * only after its action has been started.
 */
package app.weather;

import android.view.View;
import android.widget.AdapterView;

import oms.weather.view.LargeWeatherActivity;

/**
 * 窗口菜单项目监听处理类
 * 
 */
public final class LargeWeatherMenuItemClickListener implements AdapterView.OnItemClickListener  
{
	private LargeWeatherActivity activity ;

	public LargeWeatherMenuItemClickListener(LargeWeatherActivity activity) 
	{					
		this.activity = activity ;
	}
	
	@Override
	public final void onItemClick(AdapterView parent, View view, int position,
			long id) 
	{
		// Position is the row index in the menu's list, so the order of these cases must match the
		// order of items in the menu's adapter. Any position other than 0 to 7 matches no case and
		// leaves the dialog open.
		switch(position)
		{
            case 0:
        		// The action runs while the dialog is still showing, and dismiss follows in the
        		// same case. Every case below keeps this order.
        		LargeWeatherActivity.showProvinceSelect(activity);
            	LargeWeatherActivity.getMenuDialog(activity).dismiss();
                break; 
            case 1:        		        		
        		LargeWeatherActivity.refreshCurrent(activity);
            	LargeWeatherActivity.getMenuDialog(activity).dismiss();
                break;
            case 2: 
            	LargeWeatherActivity.showShareDialog(activity);
            	LargeWeatherActivity.getMenuDialog(activity).dismiss();
                break;
            case 3:
            	LargeWeatherActivity.openDiscuss(activity);
            	LargeWeatherActivity.getMenuDialog(activity).dismiss();
                break;
            case 4:
            	LargeWeatherActivity.showAboutDialog(activity);
            	LargeWeatherActivity.getMenuDialog(activity).dismiss();
            	break;
            case 5:
            	LargeWeatherActivity.openDelCity(activity);
            	LargeWeatherActivity.getMenuDialog(activity).dismiss();
            	break;
            case 6:  
            	LargeWeatherActivity.openSettings(activity);
            	LargeWeatherActivity.getMenuDialog(activity).dismiss();
                break;
                
            case 7:  
            	LargeWeatherActivity.showHelpDialog(activity);
            	LargeWeatherActivity.getMenuDialog(activity).dismiss();
                break;            	
		}
	}
}
