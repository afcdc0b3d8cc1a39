/*
 * Script of type "db_filter" that adds a criterion to a feed's query filters for one field. The
 * feed and field paths are read as raw attributes. The criteria and replacement flag go through
 * key expansion. When the replacement flag is set, the field's existing filters are cleared first,
 * so the new criterion replaces them instead of joining them.
 */
package com.veltavo.treehugger.models.other.scripts;

import android.app.Activity;
import android.view.View;

import com.veltavo.treehugger.AppResource;
import com.veltavo.treehugger.datasource.QueryMgr;
import com.veltavo.treehugger.models.other.DataSourcePath;
import com.veltavo.treehugger.util.Util;

public class AddFilterScript extends Script {
    //==============================================================================================
    @Override
    public String getType() {
        return "db_filter";
    }

    private DataSourcePath getFeed() {
        return new DataSourcePath(getAttribute("feed"));
    }

    private DataSourcePath getField() {
        return new DataSourcePath(getAttribute("field"));
    }

    private String getCriteria() {
        return expandKey("criteria");
    }

    private boolean isReplacement() {
        return Util.getBool(expandKey("replacement"));
    }

    @Override
    public boolean exec(Activity context, View clicker) {

        // There is no null check on the manager, so the feed must resolve to a registered
        // QueryMgr.
        QueryMgr queryMgr = AppResource.getQueryMgrWithDataSourcePath(getFeed());
        if (isReplacement()) {
            queryMgr.clearQueryFiltersForPath(getField());
        }

        queryMgr.addQueryFilterWithPath(getField(), getCriteria());
        return true;
    }
}
