/*
 * Process-wide singleton that holds the loaded city weather report and a drawable cache.
 * loadWeatherData reads the stored city list and deletes entries with a missing name, an empty
 * English name or a repeated code. It fills a new ReportData with each remaining city and that
 * city's stored weather. Drawables are kept behind SoftReferences so the collector may reclaim
 * them, and markRequested remembers which keys were asked for.
 */
package app.weather;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class WeatherDataCache {
    
    private static WeatherDataCache instance = new WeatherDataCache();
    public boolean loaded = false;
    public ReportData weatherData = null;
    private Map drawableCache = new HashMap();
    /**
     * Grows by one entry for each new key and is never cleared here; contains makes each
     * markRequested call linear in its size.
     */
    private List requestedKeys= new ArrayList();
    
    /**
     * Private constructor
     */
    private WeatherDataCache() {}
    
    /**
     * Get instance of this singleton class
     * @return the instance
     */
    public static WeatherDataCache getInstance() {
        return instance;
    }
    
    public final void loadWeatherData(Context c) {
        ArrayList cities = WeatherDataManager.getCityList(c.getContentResolver());
        ReportData data = new ReportData();
        
        if (cities != null) {
            // version starts at -1 and rises by one after each addCode, so after n accepted cities
            // it is n-1 and serves as the index passed to items.set and flags.set; the third
            // accepted city uses index 2.
            data.version = -1;
            for (Object o : cities) {
                City cityInfo = (City) o;
                if (cityInfo == null) {
                    continue;
                }
                // Rejected cities are also deleted from storage by code; a repeated code is
                // rejected because data.codes already holds it from an earlier city.
                if (cityInfo.name == null
                        || cityInfo.name.length() == 0
                        || cityInfo.englishName.length() == 0
                        || data.codes.contains(cityInfo.code)) {
                    WeatherDataManager.deleteCityWeather(c.getContentResolver(),
                            cityInfo.code);
                    continue;
                }
                data.addCode(cityInfo.name,
                        cityInfo.code, cityInfo.englishName);
                data.version++;

                // Weather is loaded only for cities with a non-empty code; a null result leaves
                // that slot's item and flag as addCode set them.
                if (cityInfo != null && cityInfo.name.length() > 0
                        && cityInfo.code.length() > 0) {
                    AccountConfig c2 = WeatherDataManager.loadCityWeather(c.getContentResolver(),
                            cityInfo);
                    if (c2 != null) {
                        data.items.set(data.version, c2);
                        data.flags.set(data.version, true);
                    }
                }
            }
            // When data.size is zero or less, version is set to 0 instead of staying at -1.
            if (data.size <= 0) {
                data.version = 0;
            }
        }
        this.weatherData = data;
    }
    
    public final void cacheDrawable(String key, Drawable drawable) {
        drawableCache.put(key, new SoftReference(drawable));
    }
    
    /**
     * Checks whether the key has been requested before, and marks it as requested
     * @param code the key
     * @return true if the key had been requested before
     */
    public final boolean markRequested(String code) {
        boolean exists;
        if (!requestedKeys.contains(code)) {
            requestedKeys.add(code);
            exists = false;
        } else {
            exists = true;
        }
        return exists;
    }
    
    /**
     * Get cached icon
     * @param code icon code
     * @return soft reference of the drawable
     */
    public final SoftReference getCachedDrawable(String code) {
        return (SoftReference)drawableCache.get(code);
    }
    
    /**
     * Clear weather data
     */
    public final void clearWeatherData() {
        weatherData = null;
    }

}
