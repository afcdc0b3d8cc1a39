/*
 * Holds a fixed copy of one local query's rows and a cursor index into them. getRowAtIndex returns
 * null outside the range, and setCursorIndex ignores indexes outside it. Deleting a row shrinks
 * only this copy and pulls the cursor back when it would fall past the end.
 */
package com.veltavo.treehugger.datasource.local;

import com.veltavo.treehugger.datasource.QueryResults;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of one local query, read at once, with a cursor that stays inside them.
 */
public class LocalQueryResults extends QueryResults {
    private final List<LocalDataObject> mRows;
    private int mCursorIndex;

    public LocalQueryResults(List<LocalDataObject> rows) {
        // The rows are copied, so later changes to the caller's list do not reach these results.
        mRows = new ArrayList<LocalDataObject>(rows);
    }

    @Override
    public void setCursorIndex(int newIndex) {
        if (newIndex >= 0 && newIndex < mRows.size()) mCursorIndex = newIndex;
    }

    @Override
    public int getCursorIndex() {
        return mCursorIndex;
    }

    @Override
    public int getCount() {
        return mRows.size();
    }

    @Override
    public LocalDataObject getCurrentRow() {
        return getRowAtIndex(mCursorIndex);
    }

    @Override
    public LocalDataObject getRowAtIndex(int index) {
        return index >= 0 && index < mRows.size() ? mRows.get(index) : null;
    }

    /** Drops the row from these results only; the cursor stays on a row. */
    public void deleteRowAtIndex(int index) {
        if (index < 0 || index >= mRows.size()) return;
        mRows.remove(index);
        // With three rows and the cursor at 2, deleting row 2 leaves two rows and moves the cursor
        // to 1; with no rows left it is 0. A deletion before the cursor leaves the index
        // unchanged, so the cursor then names the following row.
        if (mCursorIndex >= mRows.size()) mCursorIndex = Math.max(0, mRows.size() - 1);
    }
}
