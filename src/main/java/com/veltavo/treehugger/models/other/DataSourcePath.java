/*
 * Splits a path string once, at construction, into source, table and column, and keeps the trimmed
 * text as its description.
 */
package com.veltavo.treehugger.models.other;

import com.veltavo.treehugger.util.Util;

/**
 * A path into the data: "/source/table/column", where source is a data source's id or name. The
 * leading slash is optional and the later parts may be missing.
 */
public class DataSourcePath {
    private final String mPath;
    private final String mDataSource;
    private final String mTable;
    private final String mColumn;

    public DataSourcePath(String path) {
        mPath = Util.blankIfNull(path).trim();
        String p = mPath.startsWith("/") ? mPath.substring(1) : mPath;
        // The limit of 3 keeps further slashes in the column: "/news/items/a/b" gives source
        // "news", table "items" and column "a/b". A blank path gives a single empty part, so all
        // three are "".
        String[] parts = p.split("/", 3);
        mDataSource = parts.length > 0 ? parts[0] : "";
        mTable = parts.length > 1 ? parts[1] : "";
        mColumn = parts.length > 2 ? parts[2] : "";
    }

    public String getDataSource() { return mDataSource; }
    public String getTable() { return mTable; }
    public String getColumn() { return mColumn; }

    public String getDescription() {
        return mPath;
    }
}
