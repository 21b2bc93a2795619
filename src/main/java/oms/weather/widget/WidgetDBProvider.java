/*
 * Content provider over the single WidgetDB table. The matcher sorts URIs into the whole table
 * (code 1) and a single row addressed by a numeric id (code 2). getType, query, update and delete
 * accept both codes, while insert accepts only code 1; unmatched URIs throw
 * IllegalArgumentException. onCreate opens a writable database kept in a field for delete, insert
 * and query, while update fetches its own handle. Changes notify observers of the request URI, or
 * of the new row's URI for inserts.
 */
package oms.weather.widget;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import app.weather.WidgetSettingStore;
import app.weather.WidgetDatabaseHelper;

public class WidgetDBProvider extends ContentProvider {
    private SQLiteOpenHelper dbHelper = null;
    private static final UriMatcher uriMatcher;
    private SQLiteDatabase database = null;
    
    static {
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        // The # wildcard matches only a numeric segment, so setting/5 gives 2 and setting/abc
        // gives no match.
        uriMatcher.addURI("oms.weatehrwidget", "setting",
                1);
        uriMatcher.addURI("oms.weatehrwidget", "setting/#",
                2);
    }
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int rowDeleted = 0;
        switch (uriMatcher.match(uri)) {
        case 1:
            rowDeleted = database.delete(
                    "WidgetDB",
                    selection, selectionArgs);
            break;
        case 2:
            // Path segment 1 is the row id, so setting/5 yields 5. A caller selection is joined to
            // it as _id=5 AND (selection).
            String id = uri.getPathSegments().get(1);
            rowDeleted = database
                    .delete("WidgetDB",
                            "_id" + "="
                                    + id
                                    + (!TextUtils.isEmpty(selection) ? (" AND (" + selection + ")")
                                            : ""),
                            selectionArgs);
            break;
        default:
            throw new IllegalArgumentException(
                    "Unknown URI " + uri);
        }
        // Observers are notified even when no rows were deleted.
        getContext().getContentResolver().notifyChange(
                uri, null);
        return rowDeleted;
    }

    @Override
    public String getType(Uri uri) {
        String type = null;
        switch (uriMatcher.match(uri)) {
        case 1:
            // The MIME types follow the platform convention of dir for many rows and item for one.
            type = "vnd.android.cursor.dir/vnd.widgetdb.value";
            break;
        case 2:
            type = "vnd.android.cursor.item/vnd.widgetdb.value";
            break;
        default:
            throw new IllegalArgumentException("Unknown URI" + uri);
        }
        return type;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = 0;
        ContentValues value = null;
        switch (uriMatcher.match(uri)) {
        case 1:
            // The caller's values are copied, or an empty set is used. With no columns, the
            // nullColumnHack value lets SQLite insert a row holding NULL there.
            if (values != null) {
                value = new ContentValues(values);
            } else {
                value = new ContentValues();
            }
            id = database.insert("WidgetDB", "value", value);
            // SQLiteDatabase.insert returns -1 on failure, so only a positive row id succeeds. The
            // returned URI is built from WidgetSettingStore.settingUri, not from the request URI.
            if (id > 0) {
                Uri _id = ContentUris.withAppendedId(
                        WidgetSettingStore.settingUri, id);
                getContext().getContentResolver().notifyChange(_id, null);
                return _id;
            }
            throw new SQLException("Failed to insert row into " + uri);
        default:
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    @Override
    public boolean onCreate() {
        Log.d("WidgetDBProvider", "onCreate");
        // The helper receives this provider and the context; getWritableDatabase may create or
        // upgrade the schema on first open.
        dbHelper = new WidgetDatabaseHelper(this, getContext());
        database = dbHelper.getWritableDatabase();
        if (null == database) {
            Log.e("WidgetDBProvider", "fail to open sysconf db");
        }
        // Returning false reports that the provider could not load.
        return (null != database);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        switch (uriMatcher.match(uri)) {
        case 1:
            builder.setTables("WidgetDB");
            break;
        case 2:
            builder.setTables("WidgetDB");
            // appendWhere adds the id condition, which SQLiteQueryBuilder combines with any caller
            // selection using AND.
            builder.appendWhere("_id=" + uri.getPathSegments().get(1));
            break;
        default:
            throw new IllegalArgumentException("Unknown URI "+ uri);
        }
        Cursor cursor = builder.query(this.database, projection, selection,
                selectionArgs, null, null, sortOrder);
        // Registering the request URI lets holders of this cursor observe notifyChange calls on
        // that URI.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int rowUpdated = 0;
        // This local handle shadows the database field, so update uses a freshly requested
        // writable database on each call.
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        switch (uriMatcher.match(uri)) {
        case 1:
            rowUpdated = database.update("WidgetDB", values,
                    selection, selectionArgs);
            break;
        case 2:
            String id = uri.getPathSegments().get(1);
            rowUpdated = database
                    .update("WidgetDB",
                            values,
                            "_id"
                                    + "="
                                    + id
                                    + (!TextUtils.isEmpty(selection) ? (" AND (" + selection + ")")
                                            : ""),
                            selectionArgs);
            break;
        default:
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        getContext().getContentResolver().notifyChange(
                uri, null);
        return rowUpdated;
    }

}
