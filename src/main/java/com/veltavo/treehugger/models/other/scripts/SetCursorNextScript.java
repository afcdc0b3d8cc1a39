/*
 * Advances the cursor of the "feed" data source's current result set by one and wraps from the
 * last record back to the first. Empty or missing results leave the cursor alone, and exec always
 * returns true.
 */
package com.veltavo.treehugger.models.other.scripts;

import android.app.Activity;
import android.view.View;

import com.veltavo.treehugger.AppResource;
import com.veltavo.treehugger.datasource.QueryMgr;
import com.veltavo.treehugger.datasource.QueryResults;
import com.veltavo.treehugger.models.other.DataSourcePath;

/**
 * Move to next record in cursor.
 */
public class SetCursorNextScript extends Script {

    @Override
    public String getType() {
        return "db_goto_next";
    }

    @Override
    public boolean exec(final Activity context, View callingView) {
        QueryMgr queryMgr = AppResource.getQueryMgrWithDataSourcePath(getFeed());
        QueryResults queryResults = queryMgr != null ? queryMgr.getCurrentQueryResults() : null;
        // The count check also keeps the modulo below from dividing by zero on an empty set.
        if (queryResults != null && queryResults.getCount() != 0) {
            // The modulo wraps at the end; with 5 records, index 4 becomes (4 + 1) % 5 = 0 and
            // index 2 becomes 3.
            queryResults.setCursorIndex((queryResults.getCursorIndex() + 1) % queryResults.getCount());
        }
        return true;
    }

    private DataSourcePath getFeed() {
        return new DataSourcePath(attributesMap.get("feed"));
    }
}
