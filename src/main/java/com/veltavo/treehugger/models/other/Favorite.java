/*
 * Stores favorites as rows of the favorites table in favorites.db, and tracks which favorite is
 * current for each feed key. The constructor saves the feed key, the id and the row's values, with
 * the values held as JSON text. getValue parses that text again on every call. getFeedKey is the
 * only place a key is built, so the constructor, addCurrentFavorite and the lookups by path all
 * reach the same map entry. The static block opens the database and creates the table before any
 * instance is used.
 */
package com.veltavo.treehugger.models.other;

import com.veltavo.treehugger.AppResource;
import com.veltavo.treehugger.Database.Database;
import com.veltavo.treehugger.Database.ManagedDatabaseObject;
import com.veltavo.treehugger.datasource.QueryMgr;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * A row of a data source's table that the user keeps: the table ("feed", as "source id/table"),
 * the row's id and its values. While a favorite is current for its table, [[ds:]] reads that
 * table's values from it.
 */
public class Favorite extends ManagedDatabaseObject {
    public static final String FAVORITES_TABLE_NAME = "favorites";
    public static final String FEED_COLUMN_NAME = "feed";
    public static final String FAVE_ID_COLUMN_NAME = "faveId";
    public static final String DATA_COLUMN_NAME = "data";

    private static final String[] columnNames = {FEED_COLUMN_NAME, FAVE_ID_COLUMN_NAME, DATA_COLUMN_NAME};
    private static final Database database = new Database(AppResource.getDefaultDatabasePathForFile("favorites.db"));
    /**
     * Maps a feed key to its current favorite. Each key holds at most one favorite, and a later
     * addCurrentFavorite replaces the earlier one. The map is only reached through the
     * synchronized static methods below.
     */
    private static final HashMap<String, Favorite> sCurrentFavoritesByFeed = new HashMap<String, Favorite>();

    static {
        database.open();
        if (!database.hasTableWithName(FAVORITES_TABLE_NAME)) {
            database.createTableWithName(FAVORITES_TABLE_NAME, columnNames);
        }
    }

    public Favorite() {
    }

    /** A null id or data leaves that column out of the example. */
    public Favorite(DataSourcePath feed, String faveId, HashMap<String, String> data) {
        setObject(FEED_COLUMN_NAME, getFeedKey(feed));
        setObject(FAVE_ID_COLUMN_NAME, faveId);
        if (data != null) setObject(DATA_COLUMN_NAME, new JSONObject(data).toString());
    }

    /** The same key for a table named by its source's id or by its name. */
    public static String getFeedKey(DataSourcePath feed) {
        QueryMgr queryMgr = AppResource.getQueryMgrWithDataSourcePath(feed);
        // When no QueryMgr matches the path, the path's own source text is used. For example,
        // source "news" with table "items" gives "news/items".
        String source = queryMgr == null ? feed.getDataSource() : queryMgr.getDatasource().getDataSourceID();
        return source + "/" + feed.getTable();
    }

    @Override
    public Database getDatabase() {
        return database;
    }

    @Override
    public String getTableName() {
        return FAVORITES_TABLE_NAME;
    }

    @Override
    public String[] getColumnNames() {
        return columnNames;
    }

    public String getFaveId() {
        return getObjectForKey(FAVE_ID_COLUMN_NAME);
    }

    /** One of the kept row's values. */
    public String getValue(String column) {
        try {
            // The stored text is parsed on every call. A missing data column or text that does not
            // parse throws, and the catch turns that into null.
            JSONObject data = new JSONObject(getObjectForKey(DATA_COLUMN_NAME));
            return data.has(column) ? data.getString(column) : null;
        } catch (Exception e) {
            return null;
        }
    }

    public static synchronized Favorite getCurrentFavoriteForDataSourcePath(DataSourcePath feed) {
        return sCurrentFavoritesByFeed.get(getFeedKey(feed));
    }

    public static synchronized void addCurrentFavorite(Favorite favorite) {
        // The key is the stored feed column, which the constructor filled with getFeedKey, so it
        // matches the later lookups by path.
        sCurrentFavoritesByFeed.put(favorite.getObjectForKey(FEED_COLUMN_NAME), favorite);
    }

    public static synchronized void removeCurrentFavoriteForDataSourcePath(DataSourcePath feed) {
        sCurrentFavoritesByFeed.remove(getFeedKey(feed));
    }
}
