/*
 * Persists app data in the SQLite database returned by DatabaseHelper.getDatabase(). The static
 * methods keep a typed key/value store in the DataSet table. The load and save helpers serialize
 * the shared lists on QuarinexIoT to JSON with Gson and store them under fixed keys through
 * saveAttribute and getAttribute. Instance methods, reached through getInstance(), fill and read
 * the country, location and download-image tables, and do their reads through queryFirstRow,
 * queryRows and countRows. Failures are swallowed, so callers see a null, false, zero or the
 * supplied default instead of an exception.
 */
package app.settings;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import app.dialog.AppUtils;
import app.model.AddressInfo;
import app.model.ContactInfo;
import app.model.DistrictAddress;
import app.model.LocalizedName;
import app.model.ModelGroupInfo;
import app.model.ModelImage;
import app.model.ModelInfo;
import app.util.StringUtils;

import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.quarinex.smartiot.QuarinexIoT;

import java.util.ArrayList;
import java.util.List;

public class DataRepository {

	/**
	 * Shared instance. Only getInstance sets it, and nothing here resets it.
	 */
	public static DataRepository instance;

	// Get the reference
	public static DataRepository getInstance() {
		// Created lazily on the first call; later calls return the same object.
		if ( null == instance ) {
			instance = new DataRepository();
		}
		return instance;
	}

	// Retrieve the general preference values
	public static int getIntAttribute( String attrKey, Object defVal ) {
		// The stored value is cast to Integer and unboxed, so defVal should be an Integer. A null
		// default with no stored row throws NullPointerException, and a key stored as another type
		// throws ClassCastException.
		return (Integer) getAttribute( attrKey, defVal );
	}

	// Save the general preference values
	public static boolean saveAttribute( String attrKey, Object value ) {
		// A null value deletes every row whose key matches, and the method reports false even when
		// the delete succeeds.
		if ( null == value ) {
			// LIKE makes key matching ignore ASCII case, and a '_' or '%' inside a key acts as a
			// wildcard. Every DataSet lookup in this class uses the same pattern.
			String whereClause = "ATT_KEY LIKE ?";
			SQLiteDatabase db = DatabaseHelper.getDatabase();
			db.beginTransaction();
			try {
				db.delete( "DataSet", whereClause, new String[] { attrKey } );
				db.setTransactionSuccessful();
			} catch ( SQLiteException ex1 ) {

			} finally {
				db.endTransaction();
			}
			return false;
		}
		SQLiteDatabase db = DatabaseHelper.getDatabase();
		if ( null == db ) {
			return true;
		}
		Cursor cursor = null;
		try {
			// DataSet has no unique constraint on ATT_KEY, so this lookup is what keeps one row
			// per key. With no match a new row is inserted; otherwise the first matching row is
			// updated.
			cursor = db.query( "DataSet", new String[] { "ATT_ID", "ATT_TYPE" }, "ATT_KEY LIKE ?", new String[] { attrKey }, null, null, null );
			int type;
			if ( !cursor.moveToFirst() ) {
				ContentValues rowValue2 = new ContentValues();
				rowValue2.put( "ATT_KEY", attrKey );
				// Type codes are 0 Integer, 1 String, 2 Long, 3 Boolean (stored as 1 or 0), 4
				// Float and 5 Double. getAttribute decodes the same numbering, so the two switches
				// must stay in step.
				if ( value instanceof Integer ) {
					type = 0;
					rowValue2.put( "ATT_TYPE", type );
					rowValue2.put( "ATT_INT_VALUE", (Integer) value );
				} else if ( value instanceof Long ) {
					type = 2;
					rowValue2.put( "ATT_TYPE", type );
					rowValue2.put( "ATT_INT_VALUE", (Long) value );
				} else if ( value instanceof Boolean ) {
					type = 3;
					rowValue2.put( "ATT_TYPE", type );
					rowValue2.put( "ATT_INT_VALUE", (Boolean) value ? 1 : 0 );
				} else if ( value instanceof Float ) {
					type = 4;
					rowValue2.put( "ATT_TYPE", type );
					rowValue2.put( "ATT_REAL_VALUE", (Float) value );
				} else if ( value instanceof Double ) {
					type = 5;
					rowValue2.put( "ATT_TYPE", type );
					rowValue2.put( "ATT_REAL_VALUE", (Double) value );
				} else if ( value instanceof String ) {
					type = 1;
					rowValue2.put( "ATT_TYPE", type );
					rowValue2.put( "ATT_STRING_VALUE", (String) value );
				}
				db.beginTransaction();
				try {
					long ex = db.insert( "DataSet", null, rowValue2 );
					db.setTransactionSuccessful();
				} catch ( SQLiteException ex ) {

				} finally {
					db.endTransaction();
				}
			} else {
				int id = cursor.getInt( cursor.getColumnIndex( "ATT_ID" ) );
				// An existing row keeps the type it was first stored with, and the new value is
				// cast to that type. For example, saving a String under a key first stored as
				// Integer throws ClassCastException, which is caught below and returns false
				// without changing the row.
				type = cursor.getInt( cursor.getColumnIndex( "ATT_TYPE" ) );

				ContentValues values = new ContentValues();
				switch (type) {
					case 0:
						values.put( "ATT_INT_VALUE", (Integer) value );
						break;
					case 1:
						values.put( "ATT_STRING_VALUE", (String) value );
						break;
					case 2:
						values.put( "ATT_INT_VALUE", (Long) value );
						break;
					case 3:
						values.put( "ATT_INT_VALUE", !( (Boolean) value ) ? 0 : 1 );
						break;
					case 4:
						values.put( "ATT_REAL_VALUE", (Float) value );
						break;
					case 5:
						values.put( "ATT_REAL_VALUE", (Double) value );
						break;
					default:
						break;
				}

				db.beginTransaction();
				try {
					int ex = db.update( "DataSet", values
							, "ATT_ID= ?"
							, new String[] { String.valueOf( id ) }
					);
					db.setTransactionSuccessful();
				} catch ( SQLiteException ex4 ) {

				} finally {
					db.endTransaction();
				}
			}
			// Closing the cursor and nulling the reference here stops the finally block from
			// closing it a second time.
			if ( cursor != null && !cursor.isClosed() ) {
				cursor.close();
				cursor = null;
			}
			return true;
		} catch ( Exception ex5 ) {
			return false;
		} finally {
			if ( cursor != null && !cursor.isClosed() ) {
				cursor.close();
				cursor = null;
			}
		}
	}

	// Retrieve the general preference values
	public static Object getAttribute( String key, Object defaultValue ) {
		// The default is returned when there is no database, no matching row, an unknown type code
		// or any exception.
		Object attributeValue = defaultValue;
		SQLiteDatabase db = DatabaseHelper.getDatabase();
		if ( null == db ) {
			return defaultValue;
		}
		Cursor cursor = null;
		try {
			String[] e = new String[] { "ATT_TYPE", "ATT_STRING_VALUE", "ATT_INT_VALUE", "ATT_REAL_VALUE" };
			cursor = db.query( "DataSet", e, "ATT_KEY LIKE ?", new String[] { key }, null, null, null );
			if ( cursor.moveToFirst() ) {
				int type = cursor.getInt( cursor.getColumnIndex( "ATT_TYPE" ) );
				switch (type) {
					case 0:
						attributeValue = Integer.valueOf( cursor.getInt( cursor.getColumnIndex( "ATT_INT_VALUE" ) ) );
						break;
					case 1:
						attributeValue = cursor.getString( cursor.getColumnIndex( "ATT_STRING_VALUE" ) );
						break;
					case 2:
						attributeValue = Long.valueOf( cursor.getLong( cursor.getColumnIndex( "ATT_INT_VALUE" ) ) );
						break;
					case 3:
						// Any stored number other than 1 reads back as false; saveAttribute writes
						// only 1 or 0.
						attributeValue = cursor.getInt( cursor.getColumnIndex( "ATT_INT_VALUE" ) ) == 1 ? Boolean.TRUE : Boolean.FALSE;
						break;
					case 4:
						attributeValue = Float.valueOf( cursor.getFloat( cursor.getColumnIndex( "ATT_REAL_VALUE" ) ) );
						break;
					case 5:
						attributeValue = Double.valueOf( cursor.getDouble( cursor.getColumnIndex( "ATT_REAL_VALUE" ) ) );
						break;
					default:
						break;
				}
			}
		} catch ( Exception ex ) {
			;
		} finally {
			if ( cursor != null && cursor.isClosed() == false ) {
				cursor.close();
				cursor = null;
			}
		}
		return attributeValue;
	}

	@SuppressWarnings("unchecked")
	public static void loadAlexaAliases() {
		ArrayList<LocalizedName> alexaAliasList;
		// A null result covers both a key that was never saved and a failed read. In either case,
		// and on a parse failure, the shared list is left unchanged.
		String json = (String) DataRepository.getAttribute("alexa_aliax", null);
		if (json != null) {
			try {
				GsonBuilder helper = new GsonBuilder();
				// The anonymous TypeToken subclass keeps the generic element type, so Gson builds
				// LocalizedName objects rather than maps.
				alexaAliasList = (ArrayList<LocalizedName>) helper.create().fromJson(json, new TypeToken<ArrayList<LocalizedName>>() {}.getType());
				if (alexaAliasList != null) {
					QuarinexIoT.groupList = alexaAliasList;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@SuppressWarnings("unchecked")
	public static void loadContactInfo() {
		// Nothing is read from storage once getContactList() returns a list.
		if (QuarinexIoT.getContactList() == null) {
			ArrayList<ContactInfo> contactInfoList;
			// A null here means the key was never saved or the read failed, and the in-memory
			// contact list stays null.
			String json = (String) DataRepository.getAttribute("contact_info", null);
			if (json != null) {
				try {
					GsonBuilder helper = new GsonBuilder();
					contactInfoList = (ArrayList<ContactInfo>) helper.create().fromJson(json, new TypeToken<ArrayList<ContactInfo>>() {
					}.getType());
					if (contactInfoList != null) {
						QuarinexIoT.contactList = contactInfoList;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	@SuppressWarnings("unchecked")
	public static void loadModelGroupInfo() {
		// As with contacts, a list already held in memory is never overwritten from storage.
		if (QuarinexIoT.getModelGroupList() == null) {
			ArrayList<ModelGroupInfo> groupInfoList;
			String json = (String) DataRepository.getAttribute("model_group_info", null);
			if (json != null) {
				try {
					GsonBuilder helper = new GsonBuilder();
					groupInfoList = (ArrayList<ModelGroupInfo>) helper.create().fromJson(json, new TypeToken<ArrayList<ModelGroupInfo>>() {
					}.getType());
					if (groupInfoList != null) {
						QuarinexIoT.modelGroupList = groupInfoList;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	public static void saveAlexaAliases(ArrayList<LocalizedName> alexaAliases) {
		String json;
		// A null or empty list is not written, so the aliases saved earlier stay in storage.
		if (alexaAliases != null && alexaAliases.size() > 0) {
			try {
				GsonBuilder helper = new GsonBuilder();
				json = helper.create().toJson(alexaAliases);
				if (json != null) {
					DataRepository.saveAttribute("alexa_aliax", json);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * saveAttribute inserts the key on the first save and updates that same row on later saves.
	 */
	public static void saveContactInfo() {
		if (QuarinexIoT.getContactList() != null) {
			try {
				GsonBuilder helper = new GsonBuilder();
				String json = helper.create().toJson(QuarinexIoT.getContactList());
				if (json != null) {
					DataRepository.saveAttribute("contact_info", json);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static void saveDeviceInfo() {
		// A null device list leaves the stored JSON under device_info as it was.
		if (QuarinexIoT.deviceList != null) {
			try {
				GsonBuilder helper = new GsonBuilder();
				String json = helper.create().toJson(QuarinexIoT.deviceList);
				if (json != null) {
					DataRepository.saveAttribute("device_info", json);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}


	public static void saveModelGroupInfo() {
		if (QuarinexIoT.getModelGroupList() != null) {
			try {
				GsonBuilder helper = new GsonBuilder();
				String json = helper.create().toJson(QuarinexIoT.getModelGroupList());
				if (json != null) {
					DataRepository.saveAttribute("model_group_info", json);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Looks up one country by code. queryFirstRow returns every column as a string, and an unknown
	 * code or a failed query yields null.
	 */
	public ModelInfo getCountryInfo( String countryCode ) {
		String query = "SELECT * FROM CountryInfo";
		query = StringUtils.concat( query, " WHERE COUNTRY_CODE=?" );
		ContentValues cv = queryFirstRow( query, new String[] { countryCode } );
		if ( null != cv ) {
			return new ModelInfo(
					cv.getAsString("COUNTRY_CODE"),
					cv.getAsString("COUNTRY_NAME_EN"),
					cv.getAsString("COUNTRY_NAME_KO"),
					cv.getAsString("COUNTRY_IMAGE")
			);
		}
		return null;
	}

	// Number of regional data of the world
	public int getGlobalLocationInfoCount() {
		// getCount runs the whole SELECT and counts the returned rows; with no database or a
		// failed query the count is 0.
		String query = "SELECT * FROM GlobalLocationInfo";
		int result = countRows( query, null );
		AppUtils.logInfo( "", "getGlobalLocationInfoCount() = " + result );
		return result;
	}

	// Number of Korean regional data
	public int getKrLocationInfoCount() {
		String query = "SELECT * FROM KrLocationInfo";
		int result = countRows( query, null );
		AppUtils.logInfo( "", "getKrLocationInfoCount() = " + result );
		return result;
	}

	// Insert country information
	public boolean insertCountryInfo(String code, String en, String ko, String image) {
		// True means the transaction committed. The row id from insert is not examined, and
		// SQLiteDatabase.insert reports a rejected row, such as a duplicate COUNTRY_CODE, by
		// returning -1 rather than throwing.
		String tableName = "CountryInfo";
		SQLiteDatabase db = DatabaseHelper.getDatabase();
		if ( null == db ) {
			return false;
		}

		try {
			ContentValues rowValues = new ContentValues();
			rowValues.put("COUNTRY_CODE", code);
			rowValues.put("COUNTRY_NAME_EN", en);
			rowValues.put("COUNTRY_NAME_KO", ko);
			rowValues.put("COUNTRY_IMAGE", image);

			db.beginTransaction();
			try {
				long ex = db.insert( tableName, null, rowValues );
				db.setTransactionSuccessful();
				return true;
			} catch ( Exception ex ) {
				;
			} finally {
				db.endTransaction();
			}
		} catch ( Exception ex ) {
			;
		}
		return false;
	}

	// Insert regional data of the world
	public boolean insertGlobalLocations( ArrayList<AddressInfo> locationList ) {

		String tableName = "GlobalLocationInfo";
		SQLiteDatabase db = DatabaseHelper.getDatabase();
		if ( null == db ) {
			return false;
		}

		// One transaction covers the whole list, so the rows are written together and a thrown
		// error rolls all of them back.
		db.beginTransaction();
		try {
			// Write data for each row.
			for (AddressInfo location : locationList) {
				if (location == null) {
					continue;
				}
				// A null regionId throws here, outside the per-row catch, so the whole batch rolls
				// back and the method returns false. An empty regionId only skips its row.
				if (location.regionId.isEmpty()) {
					continue;
				}

				ContentValues rowValues = new ContentValues();

				rowValues.put("REGION_ID", location.regionId);
				rowValues.put("STATE_EN", location.stateEn);
				rowValues.put("STATE_KO", location.stateKo);
				rowValues.put("CITY_EN", location.cityEn);
				rowValues.put("CITY_KO", location.cityKo);
				rowValues.put("COUNTRY_CODE", location.countryCode);
				rowValues.put("COUNTRY_EN", location.countryEn);
				rowValues.put("COUNTRY_KO", location.countryKo);
				rowValues.put("TIMEZONE", location.timezone);
				rowValues.put("LATITUDE", location.latitude);
				rowValues.put("LONGITUDE", location.longitude);
				rowValues.put("ZIPCODE", location.zip);

				// A rejected row, such as a duplicate REGION_ID, is skipped and the remaining rows
				// still commit.
				try {
					long ex = db.insert( tableName, null, rowValues );
				} catch ( Exception ex ) {
					;
				}
			}

			// An empty list commits nothing and still returns true; a null list throws on
			// iteration and returns false.
			db.setTransactionSuccessful();
			return true;
		} catch ( Exception ex ) {
			;
		} finally {
			db.endTransaction();
		}

		return false;
	}

	// Korean regional database insertion
	public boolean insertKrLocations( ArrayList<DistrictAddress> locationList ) {
		String tableName = "KrLocationInfo";
		SQLiteDatabase db = DatabaseHelper.getDatabase();
		if ( null == db ) {
			return false;
		}

		db.beginTransaction();
		try {
			// Write data for each row.
			for (DistrictAddress location : locationList) {
				if (location == null) {
					continue;
				}

				// Same rules as insertGlobalLocations: an empty regionId skips the row, and a null
				// one aborts and rolls back the batch.
				if (location.regionId.isEmpty()) {
					continue;
				}

				ContentValues rowValues = new ContentValues();

				rowValues.put("REGION_ID", location.regionId);
				rowValues.put("DO", location.districtDo);
				rowValues.put("SI", location.districtSi);
				rowValues.put("GU", location.districtGu);
				rowValues.put("DONG", location.districtDong);
				rowValues.put("LATITUDE", location.latitude);
				rowValues.put("LONGITUDE", location.longitude);
				try {
					long ex = db.insert( tableName, null, rowValues );
				} catch ( Exception ex ) {
					;
				}
			}

			db.setTransactionSuccessful();
			return true;
		} catch ( Exception ex ) {
			;
		} finally {
			db.endTransaction();
		}

		return false;
	}

	// Get one row of results from SQL
	public final ContentValues queryFirstRow( String query, String[] args ) {
		SQLiteDatabase db = DatabaseHelper.getDatabase();
		if ( null == db ) {
			return null;
		}

		Cursor cursor = null;

		try {
			cursor = db.rawQuery( query, args );
			// On a fresh cursor, moveToNext moves to the first row, and only that row is read.
			if ( cursor.moveToNext() ) {
				ContentValues result = new ContentValues();

				for ( int i = 0; i < cursor.getColumnCount(); ++ i ) {
					// Every column is read with getString, so numeric columns such as LATITUDE
					// come back as text and callers must convert them.
					result.put( cursor.getColumnName( i ), cursor.getString( i ) );
				}

				// Returning inside try still runs the finally block, which closes the cursor.
				return result;
			}
		} catch ( Exception ex ) {
			;
		} finally {
			if ( cursor != null && !cursor.isClosed() ) {
				cursor.close();
			}
		}

		return null;
	}

	// Get the number of results from SQL; the arguments are not passed to the query
	public final int countRows( String query, String[] args ) {

		SQLiteDatabase db = DatabaseHelper.getDatabase();

		if ( null == db ) {
			return 0;
		}

		try {
			Cursor cursor = db.rawQuery( query, null );
			if ( cursor != null ) {
				try {
					// The cursor is closed even though the count is returned from inside the try.
					return cursor.getCount();
				} finally {
					cursor.close();
				}
			}
		} catch ( Exception ex ) {
			;
		}

		return 0;
	}

	// Get multiple lines of results from SQL
	public final ArrayList<ContentValues> queryRows( String query, String[] args ) {

		ArrayList<ContentValues> results = null;
		SQLiteDatabase db = DatabaseHelper.getDatabase();
		if ( null == db ) {
			return null;
		}

		Cursor cursor = null;

		try {
			cursor = db.rawQuery( query, args );
			while ( cursor.moveToNext() ) {
				// The list is created only once a first row exists. An empty result, like a
				// failure, therefore returns null rather than an empty list.
				if ( results == null ) {
					results = new ArrayList<ContentValues>();
				}
				ContentValues result = new ContentValues();

				for ( int i = 0; i < cursor.getColumnCount(); ++ i ) {
					result.put( cursor.getColumnName( i ), cursor.getString( i ) );
				}

				results.add( result );
			}
		} catch ( Exception ex ) {
			;
		} finally {
			if ( cursor != null && !cursor.isClosed() ) {
				cursor.close();
			}
		}

		return results;
	}


	// Store the image list to download; DST_PATH is set by updateImageInfo once a file is saved
	public boolean saveImageInfo( List<ModelImage> images ) {
		SQLiteDatabase db = DatabaseHelper.getDatabase();
		if ( null == db || null == images ) {
			return false;
		}

		db.beginTransaction();
		try {
			// A null element throws, which rolls back every row written in this call.
			for ( ModelImage image : images ) {
				ContentValues rowValues = new ContentValues();
				rowValues.put("MODEL_ID", image.modelId);
				rowValues.put("TYPE", image.imageType);
				rowValues.put("GROUP_ID", image.modelGroupId);
				rowValues.put("SRC_URL", image.imageUrl);
				// CONFLICT_REPLACE deletes any row with the same MODEL_ID and TYPE and inserts
				// this one. A DST_PATH saved earlier for that image therefore becomes null until
				// updateImageInfo runs again.
				db.insertWithOnConflict( "DownImageInfo", null, rowValues, SQLiteDatabase.CONFLICT_REPLACE );
			}
			db.setTransactionSuccessful();
			return true;
		} catch ( Exception ex ) {
			;
		} finally {
			db.endTransaction();
		}
		return false;
	}

	// Record the local file of a downloaded image; false when no row was updated
	public boolean updateImageInfo( ModelImage image ) {
		SQLiteDatabase db = DatabaseHelper.getDatabase();
		if ( null == db ) {
			return false;
		}

		try {
			ContentValues rowValues = new ContentValues();
			rowValues.put("SRC_URL", image.imageUrl);
			// The image label is the value stored as DST_PATH.
			rowValues.put("DST_PATH", image.imageLabel);
			return db.update( "DownImageInfo", rowValues, "MODEL_ID=? AND TYPE=?", new String[] { image.modelId, image.imageType } ) > 0;
		} catch ( Exception ex ) {
			;
		}
		return false;
	}

	public ModelImage getDownImageInfoByGroup( String groupId ) {

		String query = "SELECT * FROM DownImageInfo WHERE GROUP_ID=?";

		// Only the first row for the group is returned. The query has no ORDER BY, so when a group
		// has several images it does not fix which one comes first.
		ContentValues cv = queryFirstRow( query, new String[] { groupId } );
		if ( null != cv ) {
			return new ModelImage(
					cv.getAsString("MODEL_ID"),
					cv.getAsString("GROUP_ID"),
					cv.getAsString("TYPE"),
					cv.getAsString("SRC_URL"),
					cv.getAsString("DST_PATH")
			);
		}
		return null;
	}

	public ModelImage getDownImageInfo( String modelId, String type ) {

		String query = "SELECT * FROM DownImageInfo";
		query = StringUtils.concat( query, " WHERE MODEL_ID=? AND TYPE=?" );
		ContentValues cv = queryFirstRow( query, new String[] { modelId, type } );
		if ( null != cv ) {
			// Unlike the group lookup, this uses the four-argument ModelImage constructor and
			// passes no GROUP_ID from the row.
			return new ModelImage(
					cv.getAsString("MODEL_ID"),
					cv.getAsString("TYPE"),
					cv.getAsString("SRC_URL"),
					cv.getAsString("DST_PATH")
			);
		}
		return null;
	}

}
