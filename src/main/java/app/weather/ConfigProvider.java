package app.weather;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.util.Log;

/**
 * Content provider over OmsConfDbHelper's table: one row per (confgroup, name) with its value.
 */
public class ConfigProvider extends ContentProvider {
    public static final Uri CONTENT_URI = Uri.parse("content://oms.weather.config/conf");
    private OmsConfDbHelper dbHelper = null;

    public static String getConfValue(ContentResolver cr, String group, String name) {
        Cursor cursor = null;
        try {
            cursor = cr.query(CONTENT_URI, new String[] {"value"}, "confgroup=? and name=?", new String[] {group, name}, null);
            if (null != cursor && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
            Log.e("ConfigProvider", "getConfValue", e);
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return null;
    }

    public static void putConfValue(ContentResolver cr, String group, String name, String value) {
        try {
            ContentValues values = new ContentValues();
            values.put("confgroup", group);
            values.put("name", name);
            values.put("value", value);
            if (cr.update(CONTENT_URI, values, "confgroup=? and name=?", new String[] {group, name}) <= 0) {
                cr.insert(CONTENT_URI, values);
            }
        } catch (Exception e) {
            Log.e("ConfigProvider", "putConfValue", e);
        }
    }

    @Override
    public boolean onCreate() {
        dbHelper = new OmsConfDbHelper(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = dbHelper.getReadableDatabase().query(OmsConfDbHelper.DBTABLENAME, projection, selection, selectionArgs, null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = dbHelper.getWritableDatabase().insert(OmsConfDbHelper.DBTABLENAME, "value", values);
        Uri row = ContentUris.withAppendedId(CONTENT_URI, id);
        getContext().getContentResolver().notifyChange(row, null);
        return row;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = dbHelper.getWritableDatabase().update(OmsConfDbHelper.DBTABLENAME, values, selection, selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int count = db.delete(OmsConfDbHelper.DBTABLENAME, selection, selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public String getType(Uri uri) {
        return "vnd.android.cursor.dir/vnd.omsconf.value";
    }
}
