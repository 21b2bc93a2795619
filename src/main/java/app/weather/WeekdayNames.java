/*
 * Singleton built from string resources that maps each localized short weekday name to its full
 * localized name (fullDayNames) and to a three-letter English code (shortDayNames). getInstance
 * builds it from the first context it receives, and clearInstance drops it so the next getInstance
 * rebuilds it from that call's context.
 */
package app.weather;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public final class WeekdayNames {

    private static final byte[] lock = new byte[0];
    private static WeekdayNames instance = null;

    public Map fullDayNames = null;
    private Map shortDayNames = new HashMap(7);
    
    // Private constructor prevents instantiation from other classes
    private WeekdayNames( Context context ) {
        // Keys are the localized short names, so if two resources resolve to the same text, the
        // later put overwrites the earlier one.
        this.shortDayNames.put(context.getString(R.string.short_sunday), "SUN");
        this.shortDayNames.put(context.getString(R.string.short_monday), "MON");
        this.shortDayNames.put(context.getString(R.string.short_tuesday), "TUE");
        this.shortDayNames.put(context.getString(R.string.short_wednesday), "WED");
        this.shortDayNames.put(context.getString(R.string.short_thursday), "THU");
        this.shortDayNames.put(context.getString(R.string.short_friday), "FRI");
        this.shortDayNames.put(context.getString(R.string.short_saturday), "SAT");
        
        this.fullDayNames = new HashMap();
        this.fullDayNames.put(context.getString(R.string.short_sunday), context.getString(R.string.appmsg_sunday));
        this.fullDayNames.put(context.getString(R.string.short_monday), context.getString(R.string.appmsg_monday));
        this.fullDayNames.put(context.getString(R.string.short_tuesday), context.getString(R.string.appmsg_tuesday));
        this.fullDayNames.put(context.getString(R.string.short_wednesday), context.getString(R.string.appmsg_wednesday));
        this.fullDayNames.put(context.getString(R.string.short_thursday), context.getString(R.string.appmsg_thursday));
        this.fullDayNames.put(context.getString(R.string.short_friday), context.getString(R.string.appmsg_friday));
        this.fullDayNames.put(context.getString(R.string.short_saturday), context.getString(R.string.appmsg_saturday));
    }

    /**
     * The null check and the construction both run under the lock, so two threads cannot build two
     * instances; the context is used only when building.
     */
    public static WeekdayNames getInstance( Context context ) {
  
        synchronized(lock) {
            if (instance == null) {
                instance = new WeekdayNames( context );
            }
        }
        
        return instance;
    }

    /**
     * Releases the cached instance.
     */
    public static void clearInstance() {
    	// The next getInstance call rebuilds both maps from the context it is given.
    	synchronized(lock) {
    		instance = null;
    	}
    }
}
