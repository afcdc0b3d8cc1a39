/*
 * Moves the cursor of the "feed" data source's current result set to a uniformly chosen record.
 * Missing or empty results are left alone, and exec always returns true.
 */
package com.veltavo.treehugger.models.other.scripts;

import android.app.Activity;
import android.view.View;

import com.veltavo.treehugger.AppResource;
import com.veltavo.treehugger.datasource.QueryMgr;
import com.veltavo.treehugger.datasource.QueryResults;
import com.veltavo.treehugger.models.other.DataSourcePath;

import java.util.Random;

/**
 * Move to a random record in cursor.
 *
 */
public class SetCursorRandomScript extends Script {

    @Override
    public String getType() {
        return "db_goto_random";
    }

    @Override
    public boolean exec(final Activity context, View callingView) {
        QueryMgr queryMgr = AppResource.getQueryMgrWithDataSourcePath(getFeed());
        QueryResults queryResults = queryMgr != null ? queryMgr.getCurrentQueryResults() : null;
        // The count guard matters because Random.nextInt throws IllegalArgumentException for a
        // bound of zero.
        if (queryResults != null && queryResults.getCount() != 0) {
            // nextInt(count) yields 0 through count minus one, so it may choose the record already
            // under the cursor.
            queryResults.setCursorIndex(new Random().nextInt(queryResults.getCount()));
        }
        return true;
    }

    private DataSourcePath getFeed() {
        return new DataSourcePath(attributesMap.get("feed"));
    }
}
