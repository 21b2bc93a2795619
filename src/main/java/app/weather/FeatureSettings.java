/*
 * Answers two feature switches: one from the market index held by AppProperties, and one from the
 * stored widget setting for news.
 */
package app.weather;

import android.content.Context;

public final class FeatureSettings {

	private Context context = null;
	
	public FeatureSettings( Context context ){
	    this.context = context;
	}
	
	/**
	 * Whether the feature is available for the configured market.
	 * @return
	 */
	public final boolean isFeatureAvailable(){
	    
	    // Only index 2 or an index outside 1 to 4 gets the feature; indexes 1, 3 and 4 do not.
	    switch( AppProperties.getInstance( context ).getMarketIndex() ) {
	        case 1:
                
                return false;
	            
	        case 2:
                
                return true;
            
	        case 3:
	            
                return false;
	        
	        case 4:
	            
                return false;
	    }
		return true;
	}

	/**
	 * News on, unless the widget setting says otherwise.
	 * 
	 * @return
	 */
	public final boolean isNewsEnabled() {
		
	    if( context == null ) {
	        return false;
	    }
	    
		String setting = WidgetSettingStore.getSetting(context.getContentResolver(),
                "groupwidget", "show_news" );
		
		// Only a stored "1" turns news on; any other non-empty value turns it off, and an absent
		// or empty value keeps the default of on.
		if (setting != null && setting.length() > 0) {
			return "1".equals(setting);
		}

		return true;
	}
	
}
