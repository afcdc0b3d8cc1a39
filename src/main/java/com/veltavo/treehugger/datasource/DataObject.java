/*
 * Holds one row's values as a string-to-string map; empty values are never stored.
 */
package com.veltavo.treehugger.datasource;

import android.text.TextUtils;

import java.util.HashMap;

public class DataObject {
	//properties
	protected HashMap<String, String> mProperties;
	
	//constructor
	public DataObject(){
		mProperties = new HashMap<String, String>();
	}
	
	//getters
	//get a property value
	public String getObjectForKey(String key){
		return mProperties.get(key);
	}
	public void setObject(String key, String value){
		// A null or empty value removes the key, so getObjectForKey then returns null, not an
		// empty string.
		if (TextUtils.isEmpty(value)) {
			mProperties.remove(key);
        } else {
        	mProperties.put(key, value);        	
        }
	}
	public HashMap<String, String> getDataObjectMap(){
		// Returns the live map, so changes made by callers write straight into this object.
		return mProperties;
	}
}
