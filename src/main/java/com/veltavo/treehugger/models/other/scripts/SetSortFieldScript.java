/*
 * Sets the sort field and direction on the local query manager for the "feed" data source. The
 * feed and field paths come from raw attributes, and the direction comes from the expanded
 * "desc_sort" flag; without a local manager the call is skipped.
 */
package com.veltavo.treehugger.models.other.scripts;

import android.app.Activity;
import android.view.View;

import com.veltavo.treehugger.AppResource;
import com.veltavo.treehugger.datasource.local.LocalQueryMgr;
import com.veltavo.treehugger.models.other.DataSourcePath;
import com.veltavo.treehugger.util.Util;

/**
 * Set the field to sort results on.
 *
 */
public class SetSortFieldScript extends Script {

    @Override
    public String getType() {
        return "db_sort";
    }

    @Override
    public boolean exec(final Activity context, View callingView) {
        // Only a local query manager is looked up; a feed without one makes this script do
        // nothing.
        LocalQueryMgr queryMgr = AppResource.getLocalQueryMgrWithDataSourcePath(getFeed());
        if (queryMgr != null) {
            queryMgr.setSortField(getField(), isDescending());
        }
        return true;
    }

    private DataSourcePath getFeed() {
        return new DataSourcePath(attributesMap.get("feed"));
    }

    /**
     * The field is read raw, not through expandKey, and is wrapped as a DataSourcePath like the
     * feed.
     */
    private DataSourcePath getField() {
        return new DataSourcePath(attributesMap.get("field"));
    }

    /**
     * Util.getBool interprets the expanded string; an unset key is passed as null to it.
     */
    private boolean isDescending() {
        return Util.getBool(expandKey("desc_sort"));
    }
}
