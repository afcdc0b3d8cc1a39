/*
 * Base for a data source configured from an attribute map. Its type, id and name are read once in
 * the constructor. Subclasses keep the primary tables and supply a QueryMgr for each table, looked
 * up by table name.
 */
package com.veltavo.treehugger.datasource;

import com.veltavo.treehugger.util.Util;

import java.util.HashMap;
import java.util.List;
import java.util.Set;

public abstract class DataSource {
	//members
	protected String mDataSourceID;
	protected String mName;
	protected String mType;
	
	//constructor
	public DataSource(HashMap<String, String> attributeMap) {	
		// attributeMap must not be null; each key missing from it is passed to Util.blankIfNull as
		// null.
		mType = Util.blankIfNull(attributeMap.get("type"));        
        mDataSourceID = Util.blankIfNull(attributeMap.get("id"));
        mName = Util.blankIfNull(attributeMap.get("name")); 
	}
	
	//getters
	public String getType(){ return mType; }	
	public String getDataSourceID(){ return mDataSourceID; }
	public String getName(){ return mName; }
	
	public abstract QueryMgr getQueryMgrWithTableName(String tableName);
	public abstract Set<String> getPrimaryTableNames();
	public abstract List<QueryMgr> getAllQueryMgrs();
	/**
	 * Tables are registered after construction, one call per table.
	 */
	public abstract void addPrimaryTable(PrimaryTable primaryTable);
}
