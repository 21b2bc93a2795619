package app.weather;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

/**
 * The class to persist the setting value.
 *
 */
public final class WidgetSettingStore {
    /**
     * The content uri.
     */
    public static final Uri settingUri = Uri.parse("content://oms.weatehrwidget/setting");
    /**
     * The fields.
     */
    private static final String[] projection = {
            "_id", "value"
    };

    /**
     * Gets value of the setting.
     * 
     * @param contentResolver
     *          the content resolver.
     * @param part
     *          the config group.
     * @param key
     *          the key.
     * @return the value of the setting.
     */
    public static final String getSetting(final ContentResolver contentResolver, final String part,
            final String key) {
        Cursor cursor = null;
        String value = null;
        try {
            cursor = contentResolver.query(settingUri, projection,
                    "confgroup=\"" + part + "\" and name=\"" + key + "\"", null, null);
            // With several matching rows only the first is read. No match returns null, which
            // callers turn into their fallback value.
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                value = cursor.getString(cursor.getColumnIndexOrThrow("value"));
            } else {
                value = null;
            }
            cursor.deactivate();
            return value;
        } catch (Exception e) {
            Log.e("WidgetDBHelper", "Exception:" + e);
        } finally {
            // This finally block runs on every path, including the return inside try.
            if (null != cursor) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    // ignore
                }
            }
        }
        return value;
    }

    /**
     * Puts a setting to the DB.
     *
     * @param contentResolver
     *          the content resolver
     * @param part
     *          the group
     * @param key
     *          the key of the value
     * @param value
     *          the value
     */
    public static final void putSetting(final ContentResolver contentResolver, final String part,
            final String key, final String value) {
        Cursor cursor = null;
        try {
            cursor = contentResolver.query(settingUri, projection,
                    "confgroup=\"" + part + "\" and name=\"" + key + "\"", null, null);
            ContentValues contentValue = new ContentValues();
            contentValue.put("confgroup", part);
            contentValue.put("name", key);
            contentValue.put("value", value);
            // Upsert keyed by the pair (confgroup, name): existing rows are updated, every
            // matching one, otherwise a new row is inserted.
            if (cursor.getCount() > 0) {
                contentResolver.update(settingUri, contentValue,
                        "confgroup=\"" + part + "\" and name=\"" + key + "\"", null);
            } else {
                contentResolver.insert(settingUri, contentValue);
            }
            cursor.deactivate();
        } catch (Exception e) {
            Log.e("WidgetDBHelper", "Exception: " + e);
        } finally {
            if (null != cursor) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    // ignore
                }
            }
        }
    }
}
