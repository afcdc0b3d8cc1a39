/*
 * Builds and runs SQL queries against one table of a local data source, keeping the request in a
 * QueryState and caching the last results. The setters change mState and call invalidate, which
 * drops the cache, and getCurrentQueryResults runs runQuery only when the cache is empty. runQuery
 * turns the state into one SELECT with bound arguments, reads every column as a string, and orders
 * rows in code for a distance sort. pushQueryState and popQueryState save and restore whole states
 * on a stack. refresh notifies the delegates before and after requerying.
 */
package com.veltavo.treehugger.datasource.local;

import android.database.Cursor;

import com.veltavo.treehugger.Database.Database;
import com.veltavo.treehugger.datasource.DataSource;
import com.veltavo.treehugger.datasource.QueryDelegate;
import com.veltavo.treehugger.datasource.QueryFilter;
import com.veltavo.treehugger.datasource.QueryMgr;
import com.veltavo.treehugger.datasource.QueryResults;
import com.veltavo.treehugger.models.other.DataSourcePath;
import com.veltavo.treehugger.models.other.Favorite;
import com.veltavo.treehugger.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * Queries one table of a local data source. Filters are SQL fragments that follow their column
 * ("= 'x'", "LIKE 'J%'"); they join with AND. A change makes the results stale, and the next read
 * queries again. Sorting on the column "distance" orders rows by their latitude and longitude's
 * distance from the device.
 */
public class LocalQueryMgr extends QueryMgr {
    /**
     * This name is sorted in code only when the table has no field called distance; a real
     * distance column is sorted by SQL like any other.
     */
    public static final String DISTANCE_COLUMN = "distance";

    private final LocalDataSource mDataSource;
    private final LocalPrimaryTable mTable;
    private final ArrayList<QueryDelegate> mDelegates = new ArrayList<QueryDelegate>();
    /**
     * The setters change it in place, while reset and popQueryState replace it with a different
     * object.
     */
    private QueryState mState = new QueryState();
    /**
     * The last pushed state is at the end. It holds copies, so changes to mState after a push do
     * not reach a saved state.
     */
    private final LinkedList<QueryState> mStateStack = new LinkedList<QueryState>();
    /**
     * Null means stale. It is refilled lazily under this object's lock by getCurrentQueryResults.
     */
    private LocalQueryResults mResults;
    /**
     * Coordinates per row id, kept across queries. The values first read for a row id are reused
     * by every later distance sort.
     */
    private final HashMap<Integer, QueryLatLong> mLatLongsByRowId = new HashMap<Integer, QueryLatLong>();

    /** What a query asks for; a copy is kept for each pushed state. */
    private static class QueryState {
        ArrayList<QueryFilter> filters = new ArrayList<QueryFilter>();
        String matchText;
        String sortColumn;
        boolean sortDescending;
        String groupColumn;
        boolean favoritesOnly;

        QueryState copy() {
            QueryState state = new QueryState();
            // The filter list is new, but the QueryFilter objects in it are shared with the state
            // being copied.
            state.filters.addAll(filters);
            state.matchText = matchText;
            state.sortColumn = sortColumn;
            state.sortDescending = sortDescending;
            state.groupColumn = groupColumn;
            state.favoritesOnly = favoritesOnly;
            return state;
        }
    }

    public LocalQueryMgr(LocalDataSource dataSource, LocalPrimaryTable table) {
        mDataSource = dataSource;
        mTable = table;
    }

    @Override
    public String getPuk() {
        // A table with an empty puk falls back to SQLite's built-in rowid.
        return mTable.getPuk().length() > 0 ? mTable.getPuk() : "rowid";
    }

    @Override
    public boolean hasMoreResults() {
        // runQuery reads every matching row at once, so there is never another page to fetch.
        return false;
    }

    @Override
    public void fetchMoreResults() {
    }

    @Override
    public synchronized QueryResults getCurrentQueryResults() {
        // Being synchronized, only one caller runs the query. A concurrent caller waits and then
        // gets the cached result.
        if (mResults == null) mResults = runQuery();
        return mResults;
    }

    /** No map point is made for these rows. */
    @Override
    public Object getGeoPoint(QueryResults queryResults, int rowId) {
        return null;
    }

    @Override
    public DataSource getDatasource() {
        return mDataSource;
    }

    @Override
    public QueryResults addDelegate(QueryDelegate queryDelegate) {
        // A delegate added twice is kept only once. It gets the current results straight away,
        // which runs the query if the cache is stale.
        if (!mDelegates.contains(queryDelegate)) mDelegates.add(queryDelegate);
        return getCurrentQueryResults();
    }

    @Override
    public void removeDelegate(QueryDelegate queryDelegate) {
        mDelegates.remove(queryDelegate);
    }

    /** Queries again and hands the results to every delegate. */
    @Override
    public void refresh() {
        // Iterating over copies lets a delegate add or remove delegates from inside its callback.
        for (QueryDelegate delegate : new ArrayList<QueryDelegate>(mDelegates)) delegate.queryMgrDidBeginUpdate(this);
        synchronized (this) {
            // The cache is cleared under the lock, so the next line always runs a fresh query.
            mResults = null;
        }
        QueryResults results = getCurrentQueryResults();
        for (QueryDelegate delegate : new ArrayList<QueryDelegate>(mDelegates)) delegate.didFinishUpdateWithResults(this, results);
    }

    @Override
    public QueryFilter addQueryFilterWithPath(DataSourcePath dataSourcePath, String value) {
        QueryFilter filter = new QueryFilter(dataSourcePath, value);
        mState.filters.add(filter);
        invalidate();
        return filter;
    }

    public void removeQueryFilter(QueryFilter filter) {
        mState.filters.remove(filter);
        invalidate();
    }

    @Override
    public void clearQueryFiltersForPath(DataSourcePath dataSourcePath) {
        for (QueryFilter filter : new ArrayList<QueryFilter>(mState.filters)) {
            // Every filter on the same column is removed, whatever its criteria, because filters
            // are compared by column name only.
            if (filter.getPath().getColumn().equals(dataSourcePath.getColumn())) mState.filters.remove(filter);
        }
        invalidate();
    }

    @Override
    public void clearQueryFilters() {
        mState.filters.clear();
        // Match text and the favorites flag are cleared too, but sort and grouping are kept.
        mState.matchText = null;
        mState.favoritesOnly = false;
        invalidate();
    }

    /** Keeps the rows where any field contains the text. */
    public void addMatchFilter(String text) {
        mState.matchText = text;
        invalidate();
    }

    public void setSortField(DataSourcePath field, boolean descending) {
        mState.sortColumn = field.getColumn();
        mState.sortDescending = descending;
        invalidate();
    }

    /** Keeps only the rows saved as favorites (fave_add), or all of them again. */
    public void setFavoritesFilter(boolean favoritesOnly) {
        mState.favoritesOnly = favoritesOnly;
        invalidate();
    }

    /** One row per value of the field. */
    public void setGroupField(DataSourcePath field) {
        mState.groupColumn = field.getColumn();
        invalidate();
    }

    /** Back to the whole table: no filters, grouping or sort. */
    public void reset() {
        mState = new QueryState();
        invalidate();
    }

    @Override
    public void pushQueryState() {
        mStateStack.addLast(mState.copy());
    }

    @Override
    public void popQueryState() {
        // Popping an empty stack does nothing and keeps both the current state and the cached
        // results.
        if (!mStateStack.isEmpty()) {
            mState = mStateStack.removeLast();
            invalidate();
        }
    }

    @Override
    public void clearQueryStateStack() {
        // Discards only the saved states; the current state is unchanged.
        mStateStack.clear();
    }

    public void saveQueryState() {
        pushQueryState();
    }

    public void restoreQueryState() {
        popQueryState();
    }

    /** The values of the path's column, each once, in order. */
    public ArrayList<String> getCategoriesWithPath(DataSourcePath path) {
        ArrayList<String> categories = new ArrayList<String>();
        String column = Database.quote(path.getColumn());
        // DISTINCT and IS NOT NULL give each non-null value once, and ORDER BY sorts them
        // ascending. The column and table names go through Database.quote.
        Cursor cursor = getDatabase().executeQuery("SELECT DISTINCT " + column + " FROM " + Database.quote(mTable.getName())
                + " WHERE " + column + " IS NOT NULL ORDER BY " + column);
        if (cursor != null) {
            while (cursor.moveToNext()) categories.add(cursor.getString(0));
            cursor.close();
        }
        return categories;
    }

    private synchronized void invalidate() {
        mResults = null;
    }

    private Database getDatabase() {
        return mDataSource.getDatabase();
    }

    private LocalQueryResults runQuery() {
        List<LocalDataObject> rows = new ArrayList<LocalDataObject>();
        // With no database or no table name, empty results are returned without touching SQL.
        if (getDatabase() == null || mTable.getName().length() == 0) return new LocalQueryResults(rows);
        ArrayList<String> args = new ArrayList<String>();
        // rowid is selected first, so column 0 is always the row id and the table's own columns
        // start at index 1.
        StringBuilder sql = new StringBuilder("SELECT rowid, * FROM ").append(Database.quote(mTable.getName()));
        String joiner = " WHERE ";
        for (QueryFilter filter : mState.filters) {
            // The criteria text is appended as raw SQL after the quoted column. Column city with
            // criteria "= 'Oslo'" gives a city = 'Oslo' clause in parentheses; null criteria
            // leaves only the column.
            sql.append(joiner).append("(").append(Database.quote(filter.getPath().getColumn())).append(" ")
                    .append(Util.blankIfNull(filter.getCriteria())).append(")");
            joiner = " AND ";
        }
        // With no known fields, the match text is ignored.
        if (mState.matchText != null && mTable.getFields().size() > 0) {
            sql.append(joiner).append("(");
            String or = "";
            for (LocalField field : mTable.getFields()) {
                // One LIKE per field, joined with OR, each with its own bound argument. For fields
                // name and city with text "ab", this gives ("name" LIKE ? OR "city" LIKE ?) with
                // two "%ab%" arguments.
                sql.append(or).append(Database.quote(field.getName())).append(" LIKE ?");
                args.add("%" + mState.matchText + "%");
                or = " OR ";
            }
            sql.append(")");
            joiner = " AND ";
        }
        if (mState.favoritesOnly) {
            String puk = mTable.getPuk().length() > 0 ? Database.quote(mTable.getPuk()) : "rowid";
            // Starting the IN list with NULL keeps it valid when there are no favorites. NULL
            // never matches, so no favorites means no rows. The key is cast to text because
            // favorite ids are bound as strings.
            sql.append(joiner).append("CAST(").append(puk).append(" AS TEXT) IN (NULL");
            // Favorites are found by a path made of the data source id, a slash and the table
            // name.
            String feed = mDataSource.getDataSourceID() + "/" + mTable.getName();
            for (LocalDataObject favorite : new Favorite(new DataSourcePath(feed), null, null).queryByExample()) {
                sql.append(", ?");
                args.add(((Favorite) favorite).getFaveId());
            }
            sql.append(")");
            joiner = " AND ";
        }
        // GROUP BY is appended after every WHERE clause and before ORDER BY, the order SQL
        // requires.
        if (mState.groupColumn != null) sql.append(" GROUP BY ").append(Database.quote(mState.groupColumn));
        boolean byDistance = DISTANCE_COLUMN.equals(mState.sortColumn) && !hasField(DISTANCE_COLUMN);
        // For a distance sort no ORDER BY is added, because sortByDistance reorders the rows
        // afterwards.
        if (mState.sortColumn != null && !byDistance) {
            sql.append(" ORDER BY ").append(Database.quote(mState.sortColumn)).append(mState.sortDescending ? " DESC" : " ASC");
        }
        Cursor cursor = getDatabase().executeQuery(sql.toString(), args.toArray(new String[args.size()]));
        if (cursor != null) {
            while (cursor.moveToNext()) {
                LocalDataObject row = new LocalDataObject();
                row.setRowID(cursor.getString(0));
                // Every value is read as a string and stored under its column name.
                for (int i = 1; i < cursor.getColumnCount(); i++) row.setObject(cursor.getColumnName(i), cursor.getString(i));
                rows.add(row);
            }
            cursor.close();
        }
        if (byDistance) rows = sortByDistance(rows);
        return new LocalQueryResults(rows);
    }

    private boolean hasField(String name) {
        for (LocalField field : mTable.getFields()) {
            if (name.equals(field.getName())) return true;
        }
        return false;
    }

    private List<LocalDataObject> sortByDistance(List<LocalDataObject> rows) {
        HashMap<Integer, LocalDataObject> rowsById = new HashMap<Integer, LocalDataObject>();
        ArrayList<QueryLatLong> latLongs = new ArrayList<QueryLatLong>();
        for (LocalDataObject row : rows) {
            // An id that does not parse becomes 0, so all such rows map to the same id.
            int rowId = Util.zeroIfNotValid(row.getRowID());
            QueryLatLong latLong = mLatLongsByRowId.get(rowId);
            if (latLong == null) {
                latLong = this.new QueryLatLong();
                latLong.setRowId(rowId);
                latLong.setLatitude(Util.zeroFloatIfNotValid(row.getObjectForKey("latitude")));
                latLong.setLongitude(Util.zeroFloatIfNotValid(row.getObjectForKey("longitude")));
                // The distance starts out as INVALID_DISTANCE and is left for
                // getRowIdsBySortingLatLongs, which gets both the full cache and this query's
                // list.
                latLong.setDistance(INVALID_DISTANCE);
                mLatLongsByRowId.put(rowId, latLong);
            }
            rowsById.put(rowId, row);
            latLongs.add(latLong);
        }
        List<LocalDataObject> sorted = new ArrayList<LocalDataObject>();
        // The rows are rebuilt in the order of the ids it returns, with sortDescending passed on
        // to it.
        for (Integer rowId : getRowIdsBySortingLatLongs(mLatLongsByRowId, latLongs, mState.sortDescending)) {
            sorted.add(rowsById.get(rowId));
        }
        return sorted;
    }
}
