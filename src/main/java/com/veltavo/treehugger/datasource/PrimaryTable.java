/*
 * Base for a primary table built from an attribute map: its name, its primary key from the "puk"
 * attribute, and fields that subclasses take in.
 */
package com.veltavo.treehugger.datasource;

import com.veltavo.treehugger.util.Util;

import java.util.HashMap;

public abstract class PrimaryTable {
	//members
	protected String mName; //name for this table
	protected String mPuk; //primary key
	
	//constructor
	public PrimaryTable(HashMap<String, String> attributesMap) {
		mName = Util.blankIfNull(attributesMap.get("name"));	
		mPuk = Util.blankIfNull(attributesMap.get("puk"));
	}
	
	//getters
	public String getName() { return mName; }	
	public String getPuk() { return mPuk; }
	
	/**
	 * Fields are supplied after construction, one call per field.
	 */
	public abstract void addField(Field field);
}
