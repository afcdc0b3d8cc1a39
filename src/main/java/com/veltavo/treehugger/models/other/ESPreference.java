/*
 * Stores key/value preference strings as rows of a "preferences" table in a separate database
 * file. It follows the same pattern as ESLocation: a static database and column list shared by all
 * instances, a static initializer that opens the database and creates the table when it is
 * missing, and accessors that read and write values keyed by column name.
 */
package com.veltavo.treehugger.models.other;

import com.veltavo.treehugger.AppResource;
import com.veltavo.treehugger.Database.Database;
import com.veltavo.treehugger.Database.ManagedDatabaseObject;

public class ESPreference extends ManagedDatabaseObject {
	public static final String PREFERENCES_TABLE_NAME             = "preferences";
	public static final String PREFERENCES_DATABASE_NAME          = "preferences.db";
	public static final String KEY_COLUMN_NAME                    = "key";
	public static final String VALUE_COLUMN_NAME                  = "value";

	private static final String[] columnNames = {KEY_COLUMN_NAME, VALUE_COLUMN_NAME};
	private static final Database database    = new Database(AppResource.getDefaultDatabasePathForFile(PREFERENCES_DATABASE_NAME));

	// Static
	static {
		database.open();
		if(!database.hasTableWithName(PREFERENCES_TABLE_NAME)){
			database.createTableWithName     (PREFERENCES_TABLE_NAME, columnNames);
			// The index on the key column is built only in the same branch as the table, so it is
			// created once, at the moment the table itself is first created.
			database.createIndexOnTable      (PREFERENCES_TABLE_NAME, KEY_COLUMN_NAME, true);
		}
	}

	// Getters and setters
	@Override
	public Database getDatabase(){
		return database;
	}

	@Override
	public String getTableName(){
		return PREFERENCES_TABLE_NAME;
	}

	@Override
	public String[] getColumnNames(){
		return columnNames;
	}

	// Constructors
	public ESPreference(){};
	public ESPreference(final String key, final String value){
		this.setKey  (key  );
		this.setValue(value);
	}

	// Getters and Setters
	public String getKey(){
		return getObjectForKey(KEY_COLUMN_NAME);
	}

	public void setKey(final String key){
		this.setObject(KEY_COLUMN_NAME, key);
	}

	public String getValue(){
		return getObjectForKey(VALUE_COLUMN_NAME);
	}

	public void setValue(final String value){
		setObject(VALUE_COLUMN_NAME, value);
	}
}
