package com.veltavo.treehugger.models.other;

import com.veltavo.treehugger.AppResource;
import com.veltavo.treehugger.Database.Database;
import com.veltavo.treehugger.Database.ManagedDatabaseObject;

public class ToDoItemOrder extends ManagedDatabaseObject {
	private static String TO_DO_ITEM_ORDER_TABLE_NAME = "orders";
	private static String TO_DO_ITEM_ORDER_COLUMN_NAME = "item";
	/**
	 * Single-column schema, passed both to table creation and to the base class through
	 * getColumnNames.
	 */
	private static String[] toDoItemOrderColumnNames = {TO_DO_ITEM_ORDER_COLUMN_NAME};
	private static Database database = new Database(AppResource.getDefaultDatabasePathForFile("todo.db"));
	
	/**
	 * Runs once at class load, so every instance sees an open database. The table is created only
	 * when it is absent, which keeps rows saved in earlier runs.
	 */
	static
	{
		database.open();
		
		if (!database.hasTableWithName(TO_DO_ITEM_ORDER_TABLE_NAME))
			database.createTableWithName(TO_DO_ITEM_ORDER_TABLE_NAME, toDoItemOrderColumnNames);
	}
	
	@Override
	public Database getDatabase() {
		return database;
	}

	@Override
	public String getTableName() {
		return TO_DO_ITEM_ORDER_TABLE_NAME;
	}

	@Override
	public String[] getColumnNames() {
		return toDoItemOrderColumnNames;
	}

	public String getItem() {
		return getObjectForKey(TO_DO_ITEM_ORDER_COLUMN_NAME);
	}
	
	public void setItem(String item) {
		setObject(TO_DO_ITEM_ORDER_COLUMN_NAME, item);
	}
}
