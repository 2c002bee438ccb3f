/*
 * Opens and creates the app's SQLite database at version 2 and keeps one writable handle in a
 * static field, which DataRepository reaches through getDatabase(). initialize stores the context
 * and opens the handle. getDatabase reopens the handle on demand with that stored context, so
 * initialize must have run first. onCreate builds the key/value table plus the country, location
 * and image tables, and onUpgrade adds the ZIPCODE column to databases created at version 1. close
 * releases the shared handle, and the next getDatabase call opens it again.
 */
package app.settings;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

	/**
	 * Shared by every caller. It is null until the database is opened, and null again after close.
	 */
	public static SQLiteDatabase database;
	public static Context context;

	public static synchronized void initialize( Context context ) {
		DatabaseHelper.context = context;
		try {
			if ( new DatabaseHelper( context ).openDatabase() ) {
				database = database;
			}
		} catch ( Exception ex ) {
			;
		}
	}

	public DatabaseHelper( Context context ) {
		// Raising this version number triggers onUpgrade on existing databases. Fresh databases at
		// version 2 get ZIPCODE directly from onCreate.
		super( context, "quarinex.iot.db", null, 2 );
	}

	@Override
	public void onCreate( SQLiteDatabase db ) {
		db.execSQL(
			"CREATE TABLE DataSet"
				+ " (ATT_ID INTEGER PRIMARY KEY AUTOINCREMENT"
				+ ", ATT_KEY TEXT NOT NULL"
				+ ", ATT_TYPE INTEGER NOT NULL"
				+ ", ATT_INT_VALUE INTEGER"
				+ ", ATT_REAL_VALUE REAL"
				+ ", ATT_STRING_VALUE TEXT"
				+ " );"
		);

		db.execSQL(
				"CREATE TABLE IF NOT EXISTS CountryInfo ("
						+ "COUNTRY_CODE VARCHAR NOT NULL,"
						+ "COUNTRY_NAME_EN VARCHAR,"
						+ "COUNTRY_NAME_KO VARCHAR,"
						+ "COUNTRY_IMAGE VARCHAR,"
						+ "PRIMARY KEY(COUNTRY_CODE)"
						+ ")"
		);

		db.execSQL(
				"CREATE TABLE IF NOT EXISTS GlobalLocationInfo ("
						+ "REGION_ID VARCHAR NOT NULL,"
						+ "STATE_EN VARCHAR,"
						+ "STATE_KO VARCHAR,"
						+ "CITY_EN VARCHAR,"
						+ "CITY_KO VARCHAR,"
						+ "COUNTRY_CODE VARCHAR,"
						+ "COUNTRY_EN VARCHAR,"
						+ "COUNTRY_KO VARCHAR,"
						+ "TIMEZONE VARCHAR,"
						+ "LATITUDE DOUBLE,"
						+ "LONGITUDE DOUBLE,"
						+ "ZIPCODE VARCHAR,"
						+ "PRIMARY KEY(REGION_ID)"
						+ ")"
		);

		db.execSQL(
				"CREATE TABLE IF NOT EXISTS KrLocationInfo ("
						+ "REGION_ID VARCHAR NOT NULL,"
						+ "DO VARCHAR,"
						+ "SI VARCHAR,"
						+ "GU VARCHAR,"
						+ "DONG VARCHAR,"
						+ "LATITUDE DOUBLE,"
						+ "LONGITUDE DOUBLE,"
						+ "PRIMARY KEY(REGION_ID)"
						+ ")"
		);

		db.execSQL(
				"CREATE TABLE IF NOT EXISTS DownImageInfo ("
						+ "MODEL_ID VARCHAR NOT NULL,"
						+ "TYPE VARCHAR NOT NULL,"
						+ "GROUP_ID VARCHAR,"
						+ "SRC_URL VARCHAR,"
						+ "DST_PATH VARCHAR,"
						+ "PRIMARY KEY(MODEL_ID,TYPE)"
						+ ")"
		);
	}

	@Override
	public void onUpgrade( SQLiteDatabase db, int oldVersion, int newVersion ) {
		// Only a version-1 database is migrated; this single step brings it to version 2.
		if ( oldVersion == 1 ) {
			try {
				db.beginTransaction();
				db.execSQL( "ALTER TABLE GlobalLocationInfo ADD COLUMN ZIPCODE VARCHAR" );
				db.setTransactionSuccessful();
			} catch ( IllegalStateException e ) {
				e.printStackTrace();
			} finally {
				db.endTransaction();
			}
		}
	}

	public static SQLiteDatabase getDatabase() {
		if ( null == database ) {
			initialize( context );
		}
		return database;
	}

	@Override
	synchronized public void close() {
		if ( database != null && database.isOpen() ) {
			database.close();
			database = null;
			SQLiteDatabase.releaseMemory();
		}
	}

	synchronized public boolean openDatabase() {
		// An already open handle is reused, so repeated initialize calls do not open a second
		// connection.
		if ( database != null && database.isOpen() ) {
			return true;
		}
		try {
			database = DatabaseHelper.this.getWritableDatabase();
			return true;
		} catch ( Exception ex ) {
			ex.printStackTrace();
			return false;
		}
	}
}
