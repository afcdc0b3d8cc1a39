/*
 * Data object that stores its row ID in the inherited property map under the key "rowid", where
 * other properties can also read it.
 */
package com.veltavo.treehugger.datasource.local;

import com.veltavo.treehugger.datasource.DataObject;

public class LocalDataObject extends DataObject {

	public LocalDataObject() {
	}

	public String getRowID() {
		return mProperties.get("rowid");
	}
	
	public void setRowID(String rowID) {
		mProperties.put("rowid", rowID);
	}
}
