package app.weather;

import android.content.ContentResolver;

import java.util.ArrayList;

/**
 * The service entries fetched from the server ("functionentry" config group), and the forecast
 * rows of one page.
 */
public final class FunctionConfig {
    private String title;
    private ArrayList<CityWeatherItem> items;

    public FunctionConfig(String title, ArrayList<CityWeatherItem> items) {
        this.title = title;
        this.items = items;
    }

    public ArrayList<CityWeatherItem> getItems() {
        return items;
    }

    /**
     * @return the entry stored under key, or defaultPath when there is none
     */
    public static String getFunctionEntry(ContentResolver cr, String key, String defaultPath) {
        String entry = ConfigProvider.getConfValue(cr, "functionentry", key);
        return (null == entry || entry.length() == 0) ? defaultPath : entry;
    }
}
