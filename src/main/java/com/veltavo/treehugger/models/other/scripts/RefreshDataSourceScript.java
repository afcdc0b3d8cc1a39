/*
 * Script of type "db_refresh" that builds a DataSourcePath from the "feed" attribute and calls
 * refresh on the query manager AppResource returns for it.
 */
package com.veltavo.treehugger.models.other.scripts;

import android.app.Activity;
import android.view.View;

import com.veltavo.treehugger.AppResource;
import com.veltavo.treehugger.models.other.DataSourcePath;
import com.veltavo.treehugger.util.Util;

public class RefreshDataSourceScript extends Script {

	public String getType() {
		return "db_refresh";
	}

	public boolean exec(Activity context, View view) {
		AppResource.getQueryMgrWithDataSourcePath(getFeed()).refresh();
		return true;
	}

	private DataSourcePath getFeed() {
		return new DataSourcePath(Util.blankIfNull(expandKey("feed")));
	}
}
