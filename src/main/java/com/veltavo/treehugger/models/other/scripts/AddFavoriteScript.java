/*
 * Script of type "fave_add" that saves the current row of a feed's query results as a Favorite. It
 * resolves the feed path from the "feed" key, finds that feed's QueryMgr and reads the current
 * row. The row's value in the manager's puk column serves as the favorite id. A favorite is stored
 * only when no matching record already exists.
 */
package com.veltavo.treehugger.models.other.scripts;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.veltavo.treehugger.AppResource;
import com.veltavo.treehugger.datasource.DataObject;
import com.veltavo.treehugger.datasource.QueryMgr;
import com.veltavo.treehugger.datasource.QueryResults;
import com.veltavo.treehugger.managers.LogMgr;
import com.veltavo.treehugger.models.other.DataSourcePath;
import com.veltavo.treehugger.models.other.Favorite;

public class AddFavoriteScript extends Script {
    private static final String TAG = AddFavoriteScript.class.getSimpleName();
    //==============================================================================================
    @Override
    public String getType() {
        return "fave_add";
    }

    @Override
    public boolean exec(Activity context, View clicker) {

        DataSourcePath feed = getFeed();
        QueryMgr queryMgr = AppResource.getQueryMgrWithDataSourcePath(feed);
        // Returns false to report failure when no manager is registered for the feed, or when it
        // has no current results.
        if (queryMgr == null) {
            LogMgr.warn(TAG, "Query Mgr is null for " + feed.getDescription());
            return false;
        }
        QueryResults queryResults = queryMgr.getCurrentQueryResults();
        if (queryResults == null) {
            LogMgr.error(TAG, "Datasource Results for Adding to Favorites is empty");
            return false;
        }
        DataObject currentRow = queryResults.getCurrentRow();

        String faveId = currentRow.getObjectForKey(queryMgr.getPuk());
        // A row without a key value cannot identify a favorite, so nothing is saved, yet true is
        // still returned.
        if (TextUtils.isEmpty(faveId)) {
            return true;
        }
        Favorite fave = new Favorite(feed, faveId, currentRow.getDataObjectMap());
        // getByExample returning null means no stored favorite matches, so saving only then keeps
        // repeated taps from adding duplicates.
        if (fave.getByExample() == null) {
            fave.save();
        }
        return true;
    }

    private DataSourcePath getFeed() {
        return new DataSourcePath(expandKey("feed"));
    }

}
