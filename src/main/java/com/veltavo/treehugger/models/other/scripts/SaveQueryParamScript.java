/*
 * Script of type "db_save" that looks up the local query manager for the "feed" data source and
 * calls saveQueryState on it, skipping the call when no local manager is found.
 * RestoreQueryParamScript reads the same attribute to restore that state.
 */
package com.veltavo.treehugger.models.other.scripts;

import android.app.Activity;
import android.view.View;

import com.veltavo.treehugger.AppResource;
import com.veltavo.treehugger.datasource.local.LocalQueryMgr;
import com.veltavo.treehugger.models.other.DataSourcePath;

public class SaveQueryParamScript extends Script {

	public String getType() {
		return "db_save";
	}

	public boolean exec(Activity context, View view) {
		LocalQueryMgr queryMgr = AppResource.getLocalQueryMgrWithDataSourcePath(getFeed());
		if (queryMgr != null) {
			queryMgr.saveQueryState();
		}
		return true;
	}

	private DataSourcePath getFeed() {
		return new DataSourcePath(this.attributesMap.get("feed"));
	}
}
