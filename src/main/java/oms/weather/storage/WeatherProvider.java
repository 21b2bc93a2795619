/*
 * Exposes the weather SQLite database and an icon file store through content URIs under the
 * oms.weather authority. A static UriMatcher turns each URI into a code. The query, insert, update
 * and delete methods switch on that code to pick a table. For URIs ending in key segments, they
 * add an escaped key condition ahead of the caller's selection. Mutating calls notify observers of
 * the URI, and query registers its cursor on that same URI so it hears them. openFile serves icon
 * URIs as files under a storage directory shared through WeatherApp.storageDir, and refuses paths
 * that resolve outside it.
 */
package oms.weather.storage;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

import app.weather.WeatherApp;
import app.weather.WeatherDatabaseHelper;

public class WeatherProvider extends ContentProvider {
	/**
	 * An unregistered URI yields NO_MATCH, which falls to the default branch of every switch below
	 * and raises an exception.
	 */
	private static final UriMatcher uriMatcher = new UriMatcher(
			UriMatcher.NO_MATCH);

	/**
	 * Match codes. The _ID variants carry a key in path segment 2, counting "data" as segment 0;
	 * DATA_CITY_WEEK carries a second key in segment 3.
	 */
	private static final int DATA_CURRENT = 1;
	private static final int DATA_FORECAST = 2;
	private static final int DATA_ICON = 3;
	private static final int DATA_CURRENT_ID = 4;
	private static final int DATA_FORECAST_ID = 5;
	private static final int DATA_CITY_WEEK = 6;
	private static final int DATA_NEWS = 7;
	private static final int DATA_NEWS_ID = 8;
	private static final int DATA_PROVINCE = 9;
	private static final int DATA_PROVINCE_ID = 10;
	private static final int DATA_DETAILS = 11;
	private static final int DATA_DETAILS_ID = 12;
	private static final int CODE_MAPPING = 13;
	private static final int CODE_MAPPING_ID = 14;

	/**
	 * Set in onCreate, which runs before any data method uses it.
	 */
	private WeatherDatabaseHelper dbHelper;
	static {
		uriMatcher.addURI("oms.weather", "data/current", DATA_CURRENT);
		uriMatcher.addURI("oms.weather", "data/forecast", DATA_FORECAST);

		uriMatcher.addURI("oms.weather", "data/icon/*", DATA_ICON);
		uriMatcher.addURI("oms.weather", "data/current/*",
				DATA_CURRENT_ID);
		uriMatcher.addURI("oms.weather", "data/forecast/*",
				DATA_FORECAST_ID);
		// Two wildcards hold the city code and then the week id, e.g. data/forecast/101/3 gives
		// the segments [data, forecast, 101, 3].
		uriMatcher.addURI("oms.weather", "data/forecast/*/*",
				DATA_CITY_WEEK);
		uriMatcher.addURI("oms.weather", "data/newsdata", DATA_NEWS);
		uriMatcher.addURI("oms.weather", "data/newsdata/*", DATA_NEWS_ID);
		// A newsdata URI with an extra trailing segment maps to the same code; only segment 2 is
		// ever read, so the extra segment has no effect.
		uriMatcher.addURI("oms.weather", "data/newsdata/*/*", DATA_NEWS_ID);
		uriMatcher.addURI("oms.weather", "data/province", DATA_PROVINCE);
		uriMatcher.addURI("oms.weather", "data/province/*", DATA_PROVINCE_ID);
		uriMatcher.addURI("oms.weather", "data/details", DATA_DETAILS);
		uriMatcher.addURI("oms.weather", "data/details/*", DATA_DETAILS_ID);
		uriMatcher.addURI("oms.weather", "data/codemapping", CODE_MAPPING);
		uriMatcher.addURI("oms.weather", "data/codemapping/*", CODE_MAPPING_ID);
	}

	/**
	 * Deletes from the table chosen by the match code. Keyed codes prepend an escaped key equality
	 * and wrap any caller selection in parentheses, so an OR inside it cannot widen the match. For
	 * example, data/current/X with selection "a=1 OR b=2" gives cit_code='X' AND (a=1 OR b=2).
	 * DATA_ICON, DATA_NEWS_ID and both codemapping codes have no branch here and throw.
	 */
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		int effectRow = 0;
		switch (uriMatcher.match(uri)) {
		case DATA_CURRENT:
			effectRow = db.delete("current", selection,
					selectionArgs);
			break;
		case DATA_NEWS:
			effectRow = db.delete("newstitle", selection, 
					selectionArgs);
			break;	
		case DATA_PROVINCE:
			effectRow = db.delete("provincecity", selection, 
					selectionArgs);
			break;
		case DATA_CURRENT_ID:
			// Segment 2 is the city code; e.g. data/current/101 gives 101, which sqlEscapeString
			// quotes as '101'.
			String cityId1 = uri.getPathSegments().get(2);
			effectRow = db.delete("current", "cit_code="
					+ DatabaseUtils.sqlEscapeString(cityId1)
					+ (!TextUtils.isEmpty(selection) ? " AND (" + selection
							+ ')' : ""), selectionArgs);
			break;
		case DATA_PROVINCE_ID:
			String provinceId = uri.getPathSegments().get(2);
			effectRow = db.delete("provincecity", "provinceid="
					+ DatabaseUtils.sqlEscapeString(provinceId)
					+ (!TextUtils.isEmpty(selection) ? " AND (" + selection
							+ ')' : ""), selectionArgs);
			break;
		case DATA_FORECAST:
			effectRow = db.delete("forecast", selection,
					selectionArgs);
			break;
		case DATA_DETAILS:
			effectRow = db.delete("weatherdailstable", selection, 
					selectionArgs);
			break;
		case DATA_DETAILS_ID:
			String cityCode = uri.getPathSegments().get(2);
			effectRow = db.delete("weatherdailstable", "citycode="
					+ DatabaseUtils.sqlEscapeString(cityCode)
					+ (!TextUtils.isEmpty(selection) ? " AND (" + selection
							+ ')' : ""), selectionArgs);
			break;
		case DATA_FORECAST_ID:
			String cityId = uri.getPathSegments().get(2);
			effectRow = db.delete("forecast",
					"city_code="
							+ DatabaseUtils.sqlEscapeString(cityId)
							+ (!TextUtils.isEmpty(selection) ? " AND ("
									+ selection + ')' : ""), selectionArgs);
			break;
		case DATA_CITY_WEEK:
			String city = uri.getPathSegments().get(2);
			String weekId = uri.getPathSegments().get(3);
			// Both keys must match, so this removes one week's row set for one city rather than
			// the city's whole forecast.
			effectRow = db.delete("forecast",
					"city_code="
							+ DatabaseUtils.sqlEscapeString(city) + " AND " + "week_id="
							+ DatabaseUtils.sqlEscapeString(weekId)
							+ (!TextUtils.isEmpty(selection) ? " AND ("
									+ selection + ')' : ""), selectionArgs);
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		// Observers are notified even when no row was deleted.
		getContext().getContentResolver().notifyChange(uri, null);
		return effectRow;
	}

	/**
	 * Collection codes return the dir MIME type and keyed codes the item type, except that
	 * DATA_FORECAST_ID is grouped with the collections.
	 */
	@Override
	public String getType(Uri uri) {
		switch (uriMatcher.match(uri)) {
		case DATA_CURRENT:
		case DATA_FORECAST:
		case DATA_FORECAST_ID:
		case DATA_NEWS:
		case DATA_PROVINCE:
		case DATA_DETAILS:
		case CODE_MAPPING:
			return "vnd.android.cursor.dir/vnd.oms.borqs.weather";
		case DATA_ICON:
		case DATA_CURRENT_ID:
		case DATA_CITY_WEEK:
		case DATA_NEWS_ID:
		case DATA_PROVINCE_ID:
		case DATA_DETAILS_ID:
		case CODE_MAPPING_ID:
			return "vnd.android.cursor.item/vnd.oms.borqs.weather";
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}

	/**
	 * Only the table is chosen from the code; key segments in the URI are not written into the
	 * row, so any key columns come from values alone.
	 */
	@Override
	public Uri insert(Uri uri, ContentValues values) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		String tableName = null;
		switch (uriMatcher.match(uri)) {
		case DATA_CURRENT:
		case DATA_CURRENT_ID:
			tableName = "current";
			break;
		case DATA_FORECAST:
		case DATA_FORECAST_ID:
		case DATA_CITY_WEEK:
			tableName = "forecast";
			break;
		case DATA_NEWS:
		case DATA_NEWS_ID:
			tableName = "newstitle";
			break;
		case DATA_PROVINCE:
		case DATA_PROVINCE_ID:
			tableName = "provincecity";
			break;
		case DATA_DETAILS:
			tableName = "weatherdailstable";
			break;
		case DATA_DETAILS_ID:
			tableName = "weatherdailstable";
			break;
		case CODE_MAPPING:
		case CODE_MAPPING_ID:
			tableName = "codemapping";
			break;
		default:
			throw new UnsupportedOperationException("Insert not supported for "
					+ uri);
		}
		long rowId = db.insert(tableName, null, values);
		// SQLiteDatabase.insert returns -1 on failure, so any non-positive row id is treated as a
		// failed insert.
		if (rowId <= 0)
			throw new SQLException("Failed to insert row into " + uri);
		getContext().getContentResolver().notifyChange(uri, null);
		// Returns the request URI unchanged, not a URI pointing at the new row.
		return uri;
	}

	/**
	 * Gives the helper the file name weather.db and version 8; no database is read or written
	 * here.
	 */
	@Override
	public boolean onCreate() {
		dbHelper = new WeatherDatabaseHelper(getContext(),
				"weather.db", null,
				8);
		return true;
	}

	/**
	 * Maps an icon URI to a file below the storage directory, dropping the first path segment:
	 * data/icon/a.png becomes <storageDir>/icon/a.png.
	 */
	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode)
			throws FileNotFoundException {
		Context context = getContext();
		List<String> path = uri.getPathSegments();

		// Absolute file path built from the storage directory and the URI path segments after the first
		String storageDirectory = null;
		String baseDirectory = null;
		// With fewer than two segments, storageDirectory stays null and the DATA_ICON branch
		// rejects the URI.
		if (path != null && path.size() > 1) {
			// The shared directory is chosen only once, while it is unset. Later calls reuse
			// whatever value is stored, including one set elsewhere in the app.
			if(WeatherApp.storageDir == null) {
				if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					WeatherApp.storageDir = "/sdcard/.mobeeWeather";
					
				} else {
					WeatherApp.storageDir = context.getFilesDir().getAbsolutePath();
				}
			}
			storageDirectory = WeatherApp.storageDir;
			// Trims one trailing slash so the join below yields single separators and the base
			// matches the prefix check.
			if(storageDirectory.endsWith("/")) {
				storageDirectory = storageDirectory.substring(0, storageDirectory.length()-1);
			}
			baseDirectory = storageDirectory;

			StringBuilder filenameBuilder = new StringBuilder(storageDirectory);
			final int n = path.size();
			// Starts at 1 to skip the leading data segment.
			for (int i = 1; i < n; i++) {
				filenameBuilder.append("/").append(path.get(i));
			}
				
			storageDirectory = filenameBuilder.toString();
		}
			
		switch (uriMatcher.match(uri)) {
		case DATA_ICON:
			File file;
			int modeBit;
			// Rejects a null path and any path whose canonical form leaves the base, such as one
			// containing encoded .. segments.
			if (storageDirectory == null || !isInsideDirectory(baseDirectory, storageDirectory)) {
				throw new FileNotFoundException("Invalid path for " + uri);
			}
            // Read mode requires an existing file. The write modes create the file, and w also
            // truncates it.
            if ("r".equals(mode)) {
                modeBit = ParcelFileDescriptor.MODE_READ_ONLY;
                
                file = new File(storageDirectory);
                if(!file.exists()) {
                	throw new FileNotFoundException();
                }
            } else if ("rw".equals(mode) || "w".equals(mode)) {
                modeBit = ParcelFileDescriptor.MODE_READ_WRITE | ParcelFileDescriptor.MODE_CREATE;
                if ("w".equals(mode)) {
                    modeBit |= ParcelFileDescriptor.MODE_TRUNCATE;
                }
                
                // Parent directory, keeping its trailing slash. A failed mkdirs is only logged, so
                // the open below then fails with FileNotFoundException.
                String dirname = storageDirectory.substring(0, storageDirectory.lastIndexOf("/") + 1);
                File localFile = new File(dirname);
                if (!localFile.exists()) {
                    boolean mkDirSucc = localFile.mkdirs();
                    if (!mkDirSucc) {
                        Log.e("WeatherProvider", "Can't make dirs, path=" + dirname);
                    }
                }	
            } else {
                throw new FileNotFoundException("Bad mode for " + uri + ": " + mode);
            }
				
			// Rebuilt here so every accepted mode shares the one open call.
			file = new File(storageDirectory);
			return ParcelFileDescriptor.open(file, modeBit);
		default:
			throw new UnsupportedOperationException(
					"openFile not supported for " + uri);
		}
	}

	/**
	 * Compares canonical paths, which resolve .. and symbolic links. The target must start with
	 * the base plus a separator, so for base /b both /b itself and a sibling such as /b2/x fail.
	 * An empty base stands for the root, and an IOException counts as outside.
	 */
	private static boolean isInsideDirectory(String baseDirectory, String filename) {
		try {
			String base = new File(baseDirectory.length() == 0 ? "/" : baseDirectory).getCanonicalPath();
			String target = new File(filename).getCanonicalPath();
			String prefix = base.endsWith(File.separator) ? base : base + File.separator;
			return target.startsWith(prefix);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Sets the table and, for keyed codes, an escaped key condition via appendWhere, which the
	 * builder ANDs with the caller's selection. DATA_ICON and DATA_NEWS_ID have no branch and
	 * throw.
	 */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
		switch (uriMatcher.match(uri)) {
		case DATA_CURRENT:
			builder.setTables("current");
			break;
		case DATA_FORECAST:
			builder.setTables("forecast");
			break;
		case DATA_NEWS:
			builder.setTables("newstitle");
			break;
		case DATA_DETAILS:
			builder.setTables("weatherdailstable");
			break;
		case CODE_MAPPING:
			builder.setTables("codemapping");
			break;
		case CODE_MAPPING_ID:
			builder.setTables("codemapping");
			// The codemapping key is the icon code taken from segment 2, e.g. data/codemapping/7
			// restricts rows to icon_code='7'.
			builder.appendWhere("icon_code="
					+ DatabaseUtils.sqlEscapeString(uri.getPathSegments().get(2)));
			break;
		case DATA_CURRENT_ID:
			String city = uri.getPathSegments().get(2);
			builder.setTables("current");
			builder.appendWhere("cit_code="
					+ DatabaseUtils.sqlEscapeString(city));
			break;
		case DATA_PROVINCE:
			builder.setTables("provincecity");
			break;
		case DATA_PROVINCE_ID:
			String provinceId = uri.getPathSegments().get(2);
			builder.setTables("provincecity");
			builder.appendWhere("provinceid="
					+ DatabaseUtils.sqlEscapeString(provinceId));
			break;
		case DATA_DETAILS_ID:
			builder.setTables("weatherdailstable");
			builder.appendWhere("citycode="
					+ DatabaseUtils.sqlEscapeString(uri.getPathSegments().get(2)));
			break;
		case DATA_FORECAST_ID:
			String cityId = uri.getPathSegments().get(2);
			builder.setTables("forecast");
			builder.appendWhere("city_code="
					+ DatabaseUtils.sqlEscapeString(cityId));
			break;
		case DATA_CITY_WEEK:
			String cityName = uri.getPathSegments().get(2);
			String weekId = uri.getPathSegments().get(3);
			
			builder.setTables("forecast");
			builder.appendWhere("city_code=" + DatabaseUtils.sqlEscapeString(cityName)
					+ " AND " + "week_id=" + DatabaseUtils.sqlEscapeString(weekId));
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		// No grouping or having clause is applied; projection, selection and sort order pass
		// straight through.
		Cursor c = builder.query(dbHelper.getReadableDatabase(), projection,
				selection, selectionArgs, null, null, sortOrder);
		// Registers the cursor on the request URI, so notifyChange from insert, update or delete
		// on it reaches the cursor's observers.
		c.setNotificationUri(getContext().getContentResolver(), uri);
		return c;
	}

	/**
	 * Follows the same table and key rules as delete, keying codemapping by icon_code and news by
	 * item_id. Only DATA_ICON lacks a branch and throws.
	 */
	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		int updateRow = 0;
		switch (uriMatcher.match(uri)) {
		case DATA_CURRENT:
			updateRow = db.update("current", values, selection,
					selectionArgs);
			break;
		case DATA_NEWS:
			updateRow = db.update("newstitle", values, selection,
					selectionArgs);
			break;
		case DATA_PROVINCE:
			updateRow = db.update("provincecity", values, selection,
					selectionArgs);
			break;
		case CODE_MAPPING:
			updateRow = db.update("codemapping", values, selection,
					selectionArgs);
			break;
		case DATA_NEWS_ID:
			String newsId = uri.getPathSegments().get(2);
			updateRow = db.update("newstitle",
					values,
					"item_id=" + DatabaseUtils.sqlEscapeString(newsId)
							+ (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : ""),
					selectionArgs);
			break;
		case CODE_MAPPING_ID:
			String iconCode = uri.getPathSegments().get(2);
			updateRow = db.update("codemapping",
					values,
					"icon_code=" + DatabaseUtils.sqlEscapeString(iconCode)
							+ (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : ""),
					selectionArgs);
			break;
		case DATA_PROVINCE_ID:
			String provinceId = uri.getPathSegments().get(2);
			updateRow = db.update("provincecity", values,
					"provinceid="
							+ DatabaseUtils.sqlEscapeString(provinceId)
							+ (!TextUtils.isEmpty(selection) ? " AND ("
									+ selection + ')' : ""), selectionArgs);
			break;
		case DATA_DETAILS:
			updateRow = db.update("weatherdailstable", values, selection,
					selectionArgs);
			break;
		case DATA_DETAILS_ID:
			String cityCode = uri.getPathSegments().get(2);
			updateRow = db.update("weatherdailstable",
					values,
					"citycode=" + DatabaseUtils.sqlEscapeString(cityCode)
							+ (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : ""),
					selectionArgs);
			break;
		case DATA_FORECAST:
			updateRow = db.update("forecast", values, selection,
					selectionArgs);
			break;
		case DATA_CURRENT_ID:
			String cityId = uri.getPathSegments().get(2);
			updateRow = db.update("current", values,
					"cit_code="
							+ DatabaseUtils.sqlEscapeString(cityId)
							+ (!TextUtils.isEmpty(selection) ? " AND ("
									+ selection + ')' : ""), selectionArgs);
			break;
		case DATA_FORECAST_ID:
			String cityName = uri.getPathSegments().get(2);
			updateRow = db.update("forecast", values,
					"city_code="
							+ DatabaseUtils.sqlEscapeString(cityName)
							+ (!TextUtils.isEmpty(selection) ? " AND ("
									+ selection + ')' : ""), selectionArgs);
			break;
		case DATA_CITY_WEEK:
			// Reuses the cityName local declared in the DATA_FORECAST_ID branch, since all case
			// branches share the switch's scope.
			cityName = uri.getPathSegments().get(2);
			String week = uri.getPathSegments().get(3);
			updateRow = db.update("forecast", values,
					"city_code="
							+ DatabaseUtils.sqlEscapeString(cityName) + " AND " + "week_id="
							+ DatabaseUtils.sqlEscapeString(week)
							+ (!TextUtils.isEmpty(selection) ? " AND ("
									+ selection + ')' : ""), selectionArgs);
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		// As in delete, observers are notified whatever the row count, including zero.
		getContext().getContentResolver().notifyChange(uri, null);
		return updateRow;
	}
}
