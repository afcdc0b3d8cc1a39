/*
 * Collects the page documents of a remote table in fetch order, each with its row count, so that
 * one flat index runs across all pages. Rows are built on demand as RemoteDataObjects that read
 * from their own page.
 */
package com.veltavo.treehugger.datasource.remote;

import com.veltavo.treehugger.datasource.DataObject;
import com.veltavo.treehugger.datasource.QueryResults;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of a remote table across the pages fetched so far, first page first.
 */
public class RemoteQueryResults extends QueryResults {
    private final RemotePrimaryTable mTable;
    private final List<RemoteQueryXmlDocument> mDocuments = new ArrayList<RemoteQueryXmlDocument>();
    private final List<Integer> mCounts = new ArrayList<Integer>();
    private int mCursorIndex;

    public RemoteQueryResults(RemotePrimaryTable table) {
        mTable = table;
    }

    public void addDocument(RemoteQueryXmlDocument document) {
        mDocuments.add(document);
        // The XPath count of the table's path, taken once per page; getCount sums these counts.
        mCounts.add(document.getIntForXPath("count(" + mTable.getPath() + ")"));
    }

    public List<RemoteQueryXmlDocument> getDocuments() {
        return mDocuments;
    }

    @Override
    public void setCursorIndex(int newIndex) {
        // Out-of-range indexes are ignored, so with no rows every index is refused and the cursor
        // stays 0.
        if (newIndex >= 0 && newIndex < getCount()) mCursorIndex = newIndex;
    }

    @Override
    public int getCursorIndex() {
        return mCursorIndex;
    }

    @Override
    public int getCount() {
        int count = 0;
        for (int n : mCounts) count += n;
        return count;
    }

    @Override
    public DataObject getCurrentRow() {
        return getRowAtIndex(mCursorIndex);
    }

    @Override
    public DataObject getRowAtIndex(int index) {
        if (index < 0) return null;
        for (int page = 0; page < mDocuments.size(); page++) {
            if (index < mCounts.get(page)) {
                // Counts [10, 5] and index 12: page 0 is too short, so 12 − 10 = 2 on page 1,
                // giving "(path)[3]" because XPath positions start at 1. The parentheses make the
                // position count across the whole node set rather than per parent.
                return new RemoteDataObject(mDocuments.get(page), mTable.getFieldsByName(), "(" + mTable.getPath() + ")[" + (index + 1) + "]");
            }
            index -= mCounts.get(page);
        }
        // An index at or past the total matches no page and returns null.
        return null;
    }
}
