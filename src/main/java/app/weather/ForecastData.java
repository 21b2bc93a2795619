/*
 * Plain holder for one day's forecast that is copied to and from database rows. toContentValues
 * and fromCursor use the same eight column names, so a value written by one is read back by the
 * other. The bitmap icon is not stored, and setIcon recycles the previous bitmap when replacing
 * it.
 */
package app.weather;

import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.util.Log;

public final class ForecastData {
    public String dayOfWeek = "";
    public int low = 0;
    public int high = 0;
    public String iconNum = "";
    public String iconNumNight = "";
    public String tempUnit = "";
    /**
     * Kept as a string, both in memory and in the week_id column.
     */
    public String weekId = "0";
    public String cityCode = "";
    public Bitmap icon = null;

    /**
     * Converts the forecast data to a set of content values
     * @param data The data to be converted
     * @return The set of content values
     */
    public static ContentValues toContentValues(ForecastData data) {
        // A null argument is logged and yields null, so callers must check the result before
        // inserting it.
        if (data == null) {
            Log.e("ForecastData", "Invalid param. data: " + data);
            return null;
        }
                        
        ContentValues values = new ContentValues(8);
        values.put("day_of_week", data.dayOfWeek);
        values.put("low", data.low);
        values.put("high", data.high);
        values.put("icon_num", data.iconNum);
        values.put("icon_num_night", data.iconNumNight);
        values.put("city_code", data.cityCode);
        values.put("week_id", data.weekId);
        values.put("temp_unit", data.tempUnit);
        
        return values;
    }

    /**
     * Gets the forecast data from the database
     * @param c the database cursor
     * @return the forecast data
     */
    public static ForecastData fromCursor(Cursor c) {
        // Reads whichever row the cursor is positioned on; positioning it is the caller's job.
        if (c == null) {
            Log.e("ForecastData", "Invalid cursor: " + c);
            return null;
        }
        
        ForecastData data = new ForecastData();
        // getColumnIndexOrThrow throws IllegalArgumentException if a column is missing from the
        // query's projection.
        data.dayOfWeek = c.getString(c.getColumnIndexOrThrow(
                 "day_of_week"));
        data.low = c.getInt(c.getColumnIndexOrThrow(
                "low"));
        data.high = c.getInt(c.getColumnIndexOrThrow(
                 "high"));
        data.iconNum = c.getString(c.getColumnIndexOrThrow(
                "icon_num"));
        data.cityCode = c.getString(c.getColumnIndexOrThrow(
                "city_code"));
        data.tempUnit = c.getString(c.getColumnIndexOrThrow(
                "temp_unit"));
        data.iconNumNight = c.getString(c.getColumnIndexOrThrow(
                "icon_num_night"));
        data.weekId = c.getString(c.getColumnIndexOrThrow(
                "week_id"));
        return data;
    }

    /**
     * Sets the forecast icon
     * @param newIcon The new icon
     */
    public final void setIcon(Bitmap newIcon) {
        // The old bitmap is recycled, so any other holder of it must not draw it afterwards.
        if (icon != null && !icon.isRecycled()) {
        	icon.recycle();
        }
        icon = newIcon;
    }
}
