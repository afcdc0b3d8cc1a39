/*
 * Keeps the remote tables by name and hands out one query manager per table, built on first
 * request and reused after. The manager's class follows the table's class. An unknown name logs an
 * error and returns null without caching anything, so a later call made after the table is added
 * still succeeds.
 */
package com.veltavo.treehugger.datasource.remote;

import com.veltavo.treehugger.datasource.DataSource;
import com.veltavo.treehugger.datasource.PrimaryTable;
import com.veltavo.treehugger.datasource.QueryMgr;
import com.veltavo.treehugger.managers.LogMgr;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * A data source read from an XML feed at its "url" (which may hold templates). Each table has its
 * own query manager; a secondary table's reads the document of its primary table.
 */
public class RemoteDataSource extends DataSource {
    private static final String CLASSTAG = RemoteDataSource.class.getSimpleName();

    private final String mUrl;
    private final HashMap<String, PrimaryTable> mTablesByName = new HashMap<String, PrimaryTable>();
    /**
     * Filled lazily by getQueryMgrWithTableName; it is read and written only under this object's
     * lock, as getAllQueryMgrs does too.
     */
    private final HashMap<String, QueryMgr> mQueryMgrsByTableName = new HashMap<String, QueryMgr>();

    public RemoteDataSource(HashMap<String, String> attributesMap) {
        super(attributesMap);
        mUrl = attributesMap.get("url");
    }

    public String getUrl() {
        return mUrl;
    }

    @Override
    public synchronized QueryMgr getQueryMgrWithTableName(String tableName) {
        QueryMgr queryMgr = mQueryMgrsByTableName.get(tableName);
        if (queryMgr == null) {
            PrimaryTable table = mTablesByName.get(tableName);
            // The secondary check comes first, so a RemoteSecondaryTable that is also a
            // RemotePrimaryTable still gets the secondary manager.
            if (table instanceof RemoteSecondaryTable) {
                queryMgr = new RemoteSecondaryQueryMgr(this, (RemoteSecondaryTable) table);
            } else if (table instanceof RemotePrimaryTable) {
                queryMgr = new RemoteQueryMgr(this, (RemotePrimaryTable) table);
            } else {
                LogMgr.error(CLASSTAG, "No table " + tableName + " in " + mName);
                return null;
            }
            mQueryMgrsByTableName.put(tableName, queryMgr);
        }
        return queryMgr;
    }

    @Override
    public Set<String> getPrimaryTableNames() {
        // This is the map's live key view, so it reflects tables added later.
        return mTablesByName.keySet();
    }

    @Override
    public synchronized List<QueryMgr> getAllQueryMgrs() {
        return new ArrayList<QueryMgr>(mQueryMgrsByTableName.values());
    }

    @Override
    public void addPrimaryTable(PrimaryTable primaryTable) {
        // A table whose name is already present replaces the earlier one, but a manager already
        // built for that name is kept.
        mTablesByName.put(primaryTable.getName(), primaryTable);
    }
}
