/*
 * Resolves the query manager for the "feed" data source and moves its current result set's cursor
 * to index 0. A missing manager or result set is skipped, and exec reports true in every case.
 */
package com.veltavo.treehugger.models.other.scripts;

import android.app.Activity;
import android.view.View;

import com.veltavo.treehugger.AppResource;
import com.veltavo.treehugger.datasource.QueryMgr;
import com.veltavo.treehugger.datasource.QueryResults;
import com.veltavo.treehugger.models.other.DataSourcePath;

/**
 * Move to first record in cursor.
 *
 */
public class SetCursorFirstScript extends Script {

    @Override
    public String getType() {
        return "db_goto_first";
    }

    @Override
    public boolean exec(final Activity context, View callingView) {
        // The feed path is built from the raw "feed" attribute, which is not passed through
        // expandKey.
        QueryMgr queryMgr = AppResource.getQueryMgrWithDataSourcePath(getFeed());
        if (queryMgr != null) {
            QueryResults queryResults = queryMgr.getCurrentQueryResults();
            if (queryResults != null) {
                // Index 0 is set even on an empty result set; no count check is made here.
                queryResults.setCursorIndex(0);
            }
        }
        return true;
    }

    private DataSourcePath getFeed() {
        return new DataSourcePath(attributesMap.get("feed"));
    }
}
