/*
 * Cursor-style access to query rows, each returned as a DataObject, either at the cursor or at an
 * index.
 */
package com.veltavo.treehugger.datasource;

public abstract class QueryResults {
	//abstract methods
	public abstract void setCursorIndex(int newIndex);
	public abstract int getCursorIndex();
	public abstract int getCount();
	public abstract DataObject getCurrentRow();
	public abstract DataObject getRowAtIndex(int index);	
}
