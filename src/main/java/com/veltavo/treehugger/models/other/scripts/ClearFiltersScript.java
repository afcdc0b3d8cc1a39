/*
 * Script of type "db_filter_clear" that removes query filters from a feed's QueryMgr. The feed and
 * field are read straight from attributesMap, without key expansion. If the field path has an
 * empty column, every filter on the feed is cleared. Otherwise only the filters for that path are
 * cleared.
 */
package com.veltavo.treehugger.models.other.scripts;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.veltavo.treehugger.AppResource;
import com.veltavo.treehugger.datasource.QueryMgr;
import com.veltavo.treehugger.models.other.DataSourcePath;

public class ClearFiltersScript extends Script {
    //==============================================================================================
    @Override
    public String getType() {
        return "db_filter_clear";
    }

    private DataSourcePath getFeed() {
        return new DataSourcePath(attributesMap.get("feed"));
    }

    private DataSourcePath getField() {
        return new DataSourcePath(attributesMap.get("field"));
    }

    //==============================================================================================
    @Override
    public boolean exec(Activity context, View clicker) {
        // There is no null check, so the feed must resolve to a registered QueryMgr.
        QueryMgr queryMgr = AppResource.getQueryMgrWithDataSourcePath(getFeed());
        DataSourcePath path = getField();

        if (TextUtils.isEmpty(path.getColumn())) {
            queryMgr.clearQueryFilters();
        } else {
            queryMgr.clearQueryFiltersForPath(path);
        }

        return true;
    }
}
