/*
 * Callbacks a QueryMgr sends to its listeners when a full update or an append of more rows begins,
 * finishes with results, or fails.
 */
package com.veltavo.treehugger.datasource;

public interface QueryDelegate {
	//query mgr callbacks
	public void queryMgrDidBeginUpdate(QueryMgr queryMgr);
	public void queryMgrDidBeginAppend(QueryMgr queryMgr);
	public void didFinishAppendWithResults(QueryMgr queryMgr,
			QueryResults appendedRows);
	/**
	 * Append failures carry only a message string, while update failures carry the Exception.
	 */
	public void didFailAppendWithError(QueryMgr queryMgr, String error);
	public void didFinishUpdateWithResults(QueryMgr queryMgr,
			QueryResults queryResults);
	public void didFailUpdateWithError(QueryMgr queryMgr, Exception e);
	
	//delegate id
	public int getDelegateId();
}
