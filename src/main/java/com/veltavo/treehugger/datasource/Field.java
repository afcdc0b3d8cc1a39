/*
 * Base for a table field described by an attribute map, holding its name and whether it is marked
 * as a tag.
 */
package com.veltavo.treehugger.datasource;

import com.veltavo.treehugger.util.Util;

import java.util.HashMap;

public abstract class Field {
	//members
	protected String mName;
	protected boolean mIsTag;
	protected static final String TAG = "tag";
	//constructor
	public Field(HashMap<String, String> attributesMap){
		// The name is stored as read, so it is null when the map has no "name" key.
		mName = attributesMap.get("name");
		mIsTag = Util.getBool(attributesMap.get(TAG));
	}
	
	//getters
    public String getName() { return mName; }	
    public boolean isTag() { return mIsTag; }
}
