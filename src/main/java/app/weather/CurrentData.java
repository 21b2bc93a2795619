package app.weather;

import android.content.ContentValues;
import android.graphics.Bitmap;
import android.util.Log;

public final class CurrentData {

    /* Current weather data */
    public String city = "";
    public String dateTime = "";
    public int tempC = 0;
    /**
     * -1 marks an index value that has not been set.
     */
    public int windDirection = -1; // Index value
    public int windLevel = -1; // Index value
    public int uvIndex = -1; // Ultraviolet index
    public int dressingIndex = -1; // Index value
    public int comfortIndex = -1; // Index value
    public int coldIndex = -1; // Index value
    public int carWashIndex = -1; // Index value
    public int sportIndex = -1; // Index value
    public int tourIndex = -1; // Index value
    public int nightlifeIndex = -1; // Index value
    public String pressure = "";
    public String humidity = "";
    public String iconNum = "";
    public String cityCode = "";
    public String engName = "";
    public String tempUnit = "";
    public Bitmap icon = null;
        
    /**
     * Converts the current data to a set of content values
     * @param data The data to be converted
     * @return The set of content values
     */
    public static ContentValues toContentValues(CurrentData data) {
        if (data == null) {
            Log.e("CurrentData", "Invalid param. data: " + data);
            return null;
        }
        
        // 8 is only an initial capacity; 19 values are put.
        ContentValues values = new ContentValues(8);
        values.put("city", data.city);
        values.put("current_date_time", data.dateTime);
        values.put("temp_c", data.tempC);
        values.put("humidity", data.humidity);
        values.put("icon_num", data.iconNum);
        values.put("temp_unit", data.tempUnit);
        values.put("cit_code", data.cityCode);
        values.put("eng_name", data.engName);
        values.put("pressure", data.pressure);
        values.put("direction", data.windDirection);
        values.put("windlevel", data.windLevel);
        values.put("ultravilolet", data.uvIndex);
        values.put("dressing", data.dressingIndex);
        values.put("comfort", data.comfortIndex);
        values.put("cold", data.coldIndex);
        values.put("washcar", data.carWashIndex);
        values.put("sport", data.sportIndex);
        values.put("tour", data.tourIndex);
        values.put("nightlife", data.nightlifeIndex);
        return values;
    }
    
    /**
     * Sets the current weather icon
     * @param newIcon The new icon
     */
    public final void setIcon(Bitmap newIcon) {
        if (icon != null && !icon.isRecycled()) {
        	icon.recycle();
        }
        icon = newIcon;
    }
}
