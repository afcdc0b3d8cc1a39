/*
 * Pairs a data source path with the criteria string a query filters on at that path; both are
 * fixed at construction.
 */
package com.veltavo.treehugger.datasource;

import com.veltavo.treehugger.models.other.DataSourcePath;

public class QueryFilter {
	//members
	private DataSourcePath mPath;
	private String mCriteria;
	
	//constructor
	public QueryFilter(DataSourcePath path, String criteria) {		
		mPath = path;
		mCriteria = criteria;
	}
	
	//getters
    public DataSourcePath getPath() { return mPath; }
    public String getCriteria() { return mCriteria; }
}
