/*
 * Stores named geographic locations as rows of a "locations" table in a dedicated database file,
 * keeping name, latitude and longitude as strings. The database object and the column list are
 * static, so all instances share them. The static initializer opens the database and creates the
 * table the first time the class loads. The getDatabase, getTableName and getColumnNames overrides
 * supply these to the ManagedDatabaseObject base, and the getters and setters read and write
 * values keyed by column name.
 */
package com.veltavo.treehugger.models.other;

import com.veltavo.treehugger.AppResource;
import com.veltavo.treehugger.Database.Database;
import com.veltavo.treehugger.Database.ManagedDatabaseObject;

public class ESLocation extends ManagedDatabaseObject {
	public static final String LOCATIONS_TABLE_NAME             = "locations";
	public static final String LOCATIONS_DATABASE_NAME          = "locations.db";
	public static final String NAME_COLUMN_NAME                 = "name";
	public static final String LATITUDE_COLUMN_NAME             = "latitude";
	public static final String LONGITUDE_COLUMN_NAME            = "longitude";

	private static final String[] columnNames = {NAME_COLUMN_NAME, LATITUDE_COLUMN_NAME, LONGITUDE_COLUMN_NAME};
	private static final Database database    = new Database(AppResource.getDefaultDatabasePathForFile(LOCATIONS_DATABASE_NAME));

	// Static
	static {
		// Runs once, when the class is first loaded and before any instance exists, so the table
		// is in place before any instance method uses the database.
		database.open();
		if(!database.hasTableWithName(LOCATIONS_TABLE_NAME)){
			database.createTableWithName(LOCATIONS_TABLE_NAME, columnNames);
		}
	}

	// Getters and setters
	@Override
	public Database getDatabase(){
		return database;
	}

	@Override
	public String getTableName(){
		return LOCATIONS_TABLE_NAME;
	}

	@Override
	public String[] getColumnNames(){
		return columnNames;
	}

	// Constructors
	public ESLocation(){};
	/**
	 * Each value goes through its setter, so it is stored under the matching column key.
	 */
	public ESLocation(final String name, final String latitude, final String longitude){
		this.setName     (name     );
		this.setLatitude (latitude );
		this.setLongitude(longitude);
	}

	// Getters and Setters
	public String getName(){
		return getObjectForKey(NAME_COLUMN_NAME);
	}

	public void setName(final String name){
		this.setObject(NAME_COLUMN_NAME, name);
	}

	public String getLatitude(){
		return getObjectForKey(LATITUDE_COLUMN_NAME);
	}

	public void setLatitude(final String latitude){
		setObject(LATITUDE_COLUMN_NAME, latitude);
	}

	public String getLongitude(){
		return getObjectForKey(LONGITUDE_COLUMN_NAME);
	}

	public void setLongitude(final String longitude){
		setObject(LONGITUDE_COLUMN_NAME, longitude);
	}
}
