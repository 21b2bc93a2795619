/*
 * SQLiteOpenHelper for the database file omsconf.db at schema version 1. It holds one table of
 * rows keyed by an integer _id, with confgroup, name and value text columns.
 */
package app.weather;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/** This class provide the DB operations to change the configuration*/
public final class OmsConfDbHelper extends SQLiteOpenHelper {
	
	public final static String DBTABLENAME = "OMSConfTable";
	public final static String DBNAME = "omsconf.db";

	public OmsConfDbHelper(final Context context) {
		super(context, DBNAME , null, 1);
	}
	
	@Override
	public final void onCreate(final SQLiteDatabase db){
		// This runs only when the database is first created. onUpgrade below only logs, so raising
		// the version passed to super would leave this table unchanged.
		final String CREATE_TABLE_SQL = "CREATE TABLE " + DBTABLENAME + " (" 
				+ "_id"	+ " INTEGER NOT NULL PRIMARY KEY," 
				+ "confgroup TEXT DEFAULT \"\","
				+ "name TEXT DEFAULT \"\","
				+ "value TEXT DEFAULT \"\"" +");";

		Log.d("OMSConfDBHelper", "onCreate my OMSConfDB");
		db.execSQL(CREATE_TABLE_SQL);
	}
	
	@Override
	public final void onOpen(final SQLiteDatabase db){
		super.onOpen(db);
	}
	
	@Override
	public final void onUpgrade( final SQLiteDatabase db, final int oldVersion, final int newVersion ){
	    // Logs the version change and alters no tables.
	    Log.i("OMSConfDBHelper", "Upgrading database from version " + oldVersion 
	            + " to " 
	            + newVersion + ".");
	}	
}
