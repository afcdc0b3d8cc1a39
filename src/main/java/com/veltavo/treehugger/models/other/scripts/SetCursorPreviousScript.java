/*
 * Steps the cursor of the "feed" data source's current result set back by one and wraps from the
 * first record to the last. Missing or empty results leave the cursor unchanged, and exec always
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
 * Move to previous record in cursor.
 */
public class SetCursorPreviousScript extends Script {

    @Override
    public String getType() {
        return "db_goto_previous";
    }

    @Override
    public boolean exec(final Activity context, View callingView) {
        QueryMgr queryMgr = AppResource.getQueryMgrWithDataSourcePath(getFeed());
        QueryResults queryResults = queryMgr != null ? queryMgr.getCurrentQueryResults() : null;
        // A missing result set counts as zero records, so one test covers both cases.
        int count = queryResults != null ? queryResults.getCount() : 0;
        if (count != 0 && queryResults != null) {
            int cursorIndex = queryResults.getCursorIndex();
            // Java's % can return a negative value, so the wrap at index 0 is done explicitly:
            // with 5 records, index 0 goes to 4, while index 3 simply goes to 2.
            if (cursorIndex == 0) {
                queryResults.setCursorIndex(count - 1);
            } else {
                queryResults.setCursorIndex(queryResults.getCursorIndex() - 1);
            }
        }
        return true;
    }

    private DataSourcePath getFeed() {
        return new DataSourcePath(attributesMap.get("feed"));
    }
}
