package app.weather;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import oms.weather.widget.WidgetDBProvider;

/**
 * A helper class to manage DB creation and version management.
 *
 */
public final class WidgetDatabaseHelper extends SQLiteOpenHelper {

    /**
     * The version of the DB.
     */
    private static final int VERSION = 1;
    /**
     * The name of the DB.
     */
    private static final String DATABASE_NAME = "WidgetTable.db";

    /**
     * Constructor.
     * 
     * @param provider
     *          the content provider
     * @param context
     *          the application context
     */
    public WidgetDatabaseHelper(final WidgetDBProvider provider, final Context context) {
        // Raising VERSION makes the next open call onUpgrade.
        super(context, DATABASE_NAME, null, VERSION);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreate(final SQLiteDatabase db) {
        Log.d("WeatherTableHelper", "onCreate");
        // Columns default to empty strings, so a row inserted without a column reads back "" for
        // it.
        db.execSQL("CREATE TABLE " + " WidgetDB (_id INTEGER NOT NULL PRIMARY KEY,"
                + "confgroup TEXT DEFAULT \"\"," + "name TEXT DEFAULT \"\","
                + "value TEXT DEFAULT \"\"" + ");");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onOpen(final SQLiteDatabase db) {
        super.onOpen(db);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
        Log.i("WeatherTableHelper", "Upgrading database from version " + oldVersion + " to "
                + newVersion + ".");
        // Upgrading discards every row instead of migrating, so all settings fall back to their
        // defaults after VERSION changes.
        db.execSQL("DROP TABLE IF EXISTS " + "WidgetDB" + ";");
        onCreate(db);
    }
}
