/*
 * Creates the app's SQLite schema of six tables: current conditions, forecasts, news titles,
 * provinces and cities, per-city detail strings, and the mapping from weather codes to icons. A
 * version change drops every table and rebuilds the schema, so all stored rows are lost.
 */
package app.weather;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public final class WeatherDatabaseHelper extends SQLiteOpenHelper {

    public WeatherDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		// The factory and version arguments are not used: the helper always opens with the default
		// cursor factory and schema version 8. Raising that number is what makes Android call
		// onUpgrade().
		super(context, name, null, 8);
	}

    @Override
    public final void onCreate(SQLiteDatabase db) {
    	Log.d("DatabaseHelper", "SQL created");
        // The columns from direction onward default to -1 when an insert leaves them out.
        db.execSQL("CREATE TABLE current (_id INTEGER NOT NULL PRIMARY KEY,city TEXT,eng_name TEXT,current_date_time TEXT,cit_code TEXT,temp_c INTEGER,humidity TEXT,icon_num TEXT,temp_unit TEXT,pressure TEXT,direction INTEGER DEFAULT -1,windlevel INTEGER DEFAULT -1,ultravilolet INTEGER DEFAULT -1,dressing INTEGER DEFAULT -1,comfort INTEGER DEFAULT -1,cold INTEGER DEFAULT -1,washcar INTEGER DEFAULT -1,sport INTEGER DEFAULT -1,tour INTEGER DEFAULT -1,nightlife INTEGER DEFAULT -1);");
        db.execSQL("CREATE TABLE forecast (_id INTEGER NOT NULL PRIMARY KEY,city_code TEXT,day_of_week TEXT,week_id TEXT,low INTEGER,high INTEGER,icon_num TEXT,temp_unit TEXT,icon_num_night TEXT);");
        db.execSQL("CREATE TABLE newstitle (_id INTEGER NOT NULL PRIMARY KEY,item_id TEXT,title TEXT,time TEXT,update_time TEXT);");
        db.execSQL("CREATE TABLE provincecity (_id INTEGER NOT NULL PRIMARY KEY,provinceid TEXT,provincename TEXT,provnceeng TEXT,code TEXT,name TEXT,ename TEXT,time TEXT);");
        db.execSQL("CREATE TABLE weatherdailstable (_id INTEGER NOT NULL PRIMARY KEY,citycode TEXT,weatherdatailsstr TEXT );");
        db.execSQL("CREATE TABLE codemapping (_id INTEGER NOT NULL PRIMARY KEY,icon_code TEXT,icon_text TEXT,icon_textcn TEXT,icon_dayimage TEXT,icon_daysmallimage TEXT,icon_nightimage TEXT,icon_nightsmallimage TEXT );");
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.w("DatabaseHelper", "Upgrading database from version " + oldVersion + " to " + newVersion + ", which will destroy all old data");
        // IF EXISTS lets each drop succeed even when a table is absent, before onCreate() rebuilds
        // all six tables.
        db.execSQL("DROP TABLE IF EXISTS current;");
        db.execSQL("DROP TABLE IF EXISTS forecast;");
        db.execSQL("DROP TABLE IF EXISTS newstitle;");
        db.execSQL("DROP TABLE IF EXISTS provincecity;");
        db.execSQL("DROP TABLE IF EXISTS weatherdailstable;");
        db.execSQL("DROP TABLE IF EXISTS codemapping;");
        onCreate(db);
    }
}
