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
		switch(position)
		{
            case 0:
        		LargeWeatherActivity.goHome(activity);
            	LargeWeatherActivity.getMenuWindow(activity).dismiss();
                break; 
            case 1:        		        		
        		LargeWeatherActivity.showCityList(activity);
            	LargeWeatherActivity.getMenuWindow(activity).dismiss();
                break;
            case 2: 
            	LargeWeatherActivity.openWeatherWebsite(activity);
            	LargeWeatherActivity.getMenuWindow(activity).dismiss();
                break;
            case 3:
            	LargeWeatherActivity.showWeatherMap(activity);
            	LargeWeatherActivity.getMenuWindow(activity).dismiss();
                break;
            case 4:
            	LargeWeatherActivity.saveSettings(activity);
            	LargeWeatherActivity.getMenuWindow(activity).dismiss();
            	break;
            case 5:
            	LargeWeatherActivity.resetSettings(activity);
            	LargeWeatherActivity.getMenuWindow(activity).dismiss();
            	break;
            case 6:  
            	LargeWeatherActivity.showAbout(activity);
            	LargeWeatherActivity.getMenuWindow(activity).dismiss();
                break;
                
            case 7:  
            	LargeWeatherActivity.exitApplication(activity);
            	LargeWeatherActivity.getMenuWindow(activity).dismiss();
                break;            	
		}
	}
}
