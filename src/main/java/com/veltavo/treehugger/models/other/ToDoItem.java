package com.veltavo.treehugger.models.other;

import com.veltavo.treehugger.AppResource;
import com.veltavo.treehugger.Database.Database;
import com.veltavo.treehugger.Database.ManagedDatabaseObject;

/**
 * An item of the to-do list: its name and its category tag, in their own database file.
 */
public class ToDoItem extends ManagedDatabaseObject {
    public static final String TO_DO_ITEMS_TABLE_NAME = "items";
    public static final String NAME_COLUMN_NAME = "name";
    public static final String TAG_COLUMN_NAME = "tag";

    /**
     * This list is used only when the table is created. Because creation runs only when the table
     * is missing, a changed list is not applied to a table that already exists.
     */
    private static final String[] columnNames = {NAME_COLUMN_NAME, TAG_COLUMN_NAME};
    private static final Database database = new Database(AppResource.getDefaultDatabasePathForFile("todo.db"));

    static {
        database.open();
        if (!database.hasTableWithName(TO_DO_ITEMS_TABLE_NAME)) {
            database.createTableWithName(TO_DO_ITEMS_TABLE_NAME, columnNames);
        }
    }

    @Override
    public Database getDatabase() {
        return database;
    }

    @Override
    public String getTableName() {
        return TO_DO_ITEMS_TABLE_NAME;
    }

    @Override
    public String[] getColumnNames() {
        return columnNames;
    }

    public String getName() {
        return getObjectForKey(NAME_COLUMN_NAME);
    }

    public void setName(String name) {
        setObject(NAME_COLUMN_NAME, name);
    }

    public String getTag() {
        return getObjectForKey(TAG_COLUMN_NAME);
    }

    public void setTag(String tag) {
        setObject(TAG_COLUMN_NAME, tag);
    }
}
