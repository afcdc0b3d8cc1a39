/*
 * Wraps one SQLite file at a fixed path and opens it lazily on first use, creating the file and
 * its folder if needed. Statements report success as a boolean and queries return a cursor or
 * null, with SQLite errors logged instead of thrown. The table and index helpers build their SQL
 * from quoted identifiers.
 */
package com.veltavo.treehugger.Database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.veltavo.treehugger.managers.LogMgr;

import java.io.File;

/**
 * One SQLite database file. Statements that fail are logged; queries that fail give null.
 */
public class Database {
    private static final String CLASSTAG = Database.class.getSimpleName();

    private final String mPath;
    private SQLiteDatabase mDatabase;

    public Database(String path) {
        mPath = path;
    }

    /** Opens the file, creating it when it is missing. */
    public void open() {
        if (mDatabase != null && mDatabase.isOpen()) return;
        // The parent folder is made first, since the database file cannot be created in a missing
        // folder.
        new File(mPath).getParentFile().mkdirs();
        mDatabase = SQLiteDatabase.openOrCreateDatabase(mPath, null);
    }

    public void close() {
        if (mDatabase != null) mDatabase.close();
        mDatabase = null;
    }

    /** The open database; opened on first use. */
    public SQLiteDatabase getSQLiteDatabase() {
        // Every statement and query goes through here, so a use after close reopens the file.
        open();
        return mDatabase;
    }

    public boolean executeSQL(String sql) {
        return executeSQL(sql, new Object[0]);
    }

    public boolean executeSQL(String sql, Object[] args) {
        try {
            getSQLiteDatabase().execSQL(sql, args);
            return true;
        } catch (SQLiteException e) {
            LogMgr.error(CLASSTAG, e + " in " + sql);
            return false;
        }
    }

    public Cursor executeQuery(String sql) {
        return executeQuery(sql, null);
    }

    public Cursor executeQuery(String sql, String[] args) {
        try {
            return getSQLiteDatabase().rawQuery(sql, args);
        } catch (SQLiteException e) {
            LogMgr.error(CLASSTAG, e + " in " + sql);
            // A non-null cursor must be closed by the caller.
            return null;
        }
    }

    public boolean hasTableWithName(String tableName) {
        Cursor cursor = executeQuery("SELECT name FROM sqlite_master WHERE type = 'table' AND name = ?", new String[] {tableName});
        if (cursor == null) return false;
        try {
            // True when at least one row matches.
            return cursor.moveToFirst();
        } finally {
            cursor.close();
        }
    }

    /** A table of text columns. */
    public void createTableWithName(String tableName, String[] columnNames) {
        StringBuilder sql = new StringBuilder("CREATE TABLE ").append(quote(tableName)).append(" (");
        for (int i = 0; i < columnNames.length; i++) {
            // For example, table "t" with columns a and b gives CREATE TABLE "t" ("a" TEXT, "b"
            // TEXT).
            sql.append(i > 0 ? ", " : "").append(quote(columnNames[i])).append(" TEXT");
        }
        executeSQL(sql.append(")").toString());
    }

    public void createIndexOnTable(String tableName, String columnName, boolean unique) {
        // The index is named from the table and column joined by "_", so every call for the same
        // pair uses the same name.
        executeSQL("CREATE " + (unique ? "UNIQUE " : "") + "INDEX " + quote(tableName + "_" + columnName)
                + " ON " + quote(tableName) + " (" + quote(columnName) + ")");
    }

    /** An identifier in double quotes. */
    public static String quote(String identifier) {
        // Doubles any embedded quote, so a"b becomes "a""b".
        return "\"" + identifier.replace("\"", "\"\"") + "\"";
    }
}
