/*
 * Looks up the current result set for the "feed" data source and points its cursor at the last
 * record, computed as count minus one. If either the manager or the results are missing, nothing
 * changes, and exec still returns true.
 */
package com.veltavo.treehugger.models.other.scripts;

import android.app.Activity;
import android.view.View;

import com.veltavo.treehugger.AppResource;
import com.veltavo.treehugger.datasource.QueryMgr;
import com.veltavo.treehugger.datasource.QueryResults;
import com.veltavo.treehugger.models.other.DataSourcePath;

/**
 * Move to last record in cursor.
 *
 */
public class SetCursorLastScript extends Script {

    @Override
    public String getType() {
        return "db_goto_last";
    }

    @Override
    public boolean exec(final Activity context, View callingView) {
        QueryMgr queryMgr = AppResource.getQueryMgrWithDataSourcePath(getFeed());
        // The chained null check lets one guard below cover both a missing manager and missing
        // results.
        QueryResults queryResults = queryMgr != null ? queryMgr.getCurrentQueryResults() : null;
        if (queryResults != null) {
            // The last index is count minus one, so a set of 5 records moves the cursor to index
            // 4.
            queryResults.setCursorIndex(queryResults.getCount() - 1);
        }
        return true;
    }

    private DataSourcePath getFeed() {
        return new DataSourcePath(attributesMap.get("feed"));
    }
}
