/*
 * Maps a subclass's named columns onto one table of its own database and builds every statement
 * from getColumnNames and getTableName, with names passed through Database.quote and values bound
 * as arguments. queryByExample turns the columns that hold a value into an AND-joined WHERE clause
 * and builds one new object of the runtime subclass per row. save inserts while the row id is null
 * and then reads last_insert_rowid back into the object. Later saves and delete therefore reach
 * that same row through rowid.
 */
package com.veltavo.treehugger.Database;

import android.database.Cursor;

import com.veltavo.treehugger.datasource.local.LocalDataObject;
import com.veltavo.treehugger.managers.LogMgr;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of one table, kept in its own database. Its set columns are its example: queryByExample
 * and getByExample find the rows whose columns equal them. Rows found are of the caller's class.
 */
public abstract class ManagedDatabaseObject extends LocalDataObject {
    private static final String CLASSTAG = ManagedDatabaseObject.class.getSimpleName();

    public abstract Database getDatabase();

    public abstract String getTableName();

    public abstract String[] getColumnNames();

    /** Every row that matches this object's set columns; every row when none is set. */
    public ArrayList<LocalDataObject> queryByExample() {
        ArrayList<LocalDataObject> results = new ArrayList<LocalDataObject>();
        List<String> args = new ArrayList<String>();
        StringBuilder where = new StringBuilder();
        for (String column : getColumnNames()) {
            // A null value leaves its column out of the filter, so with no column set the WHERE
            // clause stays empty and every row matches.
            String value = getObjectForKey(column);
            if (value != null) {
                where.append(where.length() == 0 ? " WHERE " : " AND ").append(Database.quote(column)).append(" = ?");
                args.add(value);
            }
        }
        // rowid is selected first, so column 0 is always the row id and the loop below copies the
        // other columns from index 1. Ordering by rowid lets getByExample return the earliest
        // inserted match.
        Cursor cursor = getDatabase().executeQuery("SELECT rowid, * FROM " + Database.quote(getTableName()) + where
                + " ORDER BY rowid", args.toArray(new String[args.size()]));
        // A null cursor is treated the same as no match: an empty list.
        if (cursor == null) return results;
        try {
            while (cursor.moveToNext()) {
                // newInstance needs an accessible no-argument constructor on the runtime subclass.
                ManagedDatabaseObject row = getClass().newInstance();
                row.setRowID(cursor.getString(0));
                for (int i = 1; i < cursor.getColumnCount(); i++) {
                    row.setObject(cursor.getColumnName(i), cursor.getString(i));
                }
                results.add(row);
            }
        } catch (Exception e) {
            // Any failure, such as a subclass that newInstance cannot build, is logged and ends
            // the loop, and the rows built so far are still returned.
            LogMgr.error(CLASSTAG, e);
        } finally {
            // Runs on every path, including after an exception.
            cursor.close();
        }
        return results;
    }

    /** The first row that matches, or null. */
    public LocalDataObject getByExample() {
        List<LocalDataObject> results = queryByExample();
        return results.isEmpty() ? null : results.get(0);
    }

    /** Inserts the row, or updates it once it has a row id. */
    public void save() {
        String[] columns = getColumnNames();
        Object[] values = new Object[columns.length];
        StringBuilder names = new StringBuilder();
        StringBuilder marks = new StringBuilder();
        for (int i = 0; i < columns.length; i++) {
            values[i] = getObjectForKey(columns[i]);
            names.append(i > 0 ? ", " : "").append(Database.quote(columns[i]));
            marks.append(i > 0 ? ", ?" : "?");
        }
        String table = Database.quote(getTableName());
        // A null row id means the object has not been inserted yet.
        if (getRowID() == null) {
            getDatabase().executeSQL("INSERT INTO " + table + " (" + names + ") VALUES (" + marks + ")", values);
            // Read right after the insert so the id belongs to this row. If the cursor is null or
            // empty, the id stays null and the next save inserts again.
            Cursor cursor = getDatabase().executeQuery("SELECT last_insert_rowid()");
            if (cursor != null) {
                if (cursor.moveToFirst()) setRowID(cursor.getString(0));
                cursor.close();
            }
        } else {
            StringBuilder sets = new StringBuilder();
            // One extra slot: the row id binds to the last placeholder, in WHERE rowid = ?, after
            // all the column values.
            Object[] args = new Object[columns.length + 1];
            for (int i = 0; i < columns.length; i++) {
                sets.append(i > 0 ? ", " : "").append(Database.quote(columns[i])).append(" = ?");
                args[i] = values[i];
            }
            args[columns.length] = getRowID();
            getDatabase().executeSQL("UPDATE " + table + " SET " + sets + " WHERE rowid = ?", args);
        }
    }

    /** Deletes the row with this object's row id. */
    public void delete() {
        // An object that was never saved has no row id, and nothing is deleted.
        if (getRowID() != null) {
            getDatabase().executeSQL("DELETE FROM " + Database.quote(getTableName()) + " WHERE rowid = ?", new Object[] {getRowID()});
        }
    }
}
