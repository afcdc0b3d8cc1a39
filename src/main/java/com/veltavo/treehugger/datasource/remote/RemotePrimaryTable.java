/*
 * Holds a remote table's row path and next-page path, both "" when missing, and its fields by
 * name. RemoteQueryResults counts and addresses rows with the row path, and RemoteQueryMgr reads
 * the next page's address with the next-page path.
 */
package com.veltavo.treehugger.datasource.remote;

import com.veltavo.treehugger.datasource.Field;
import com.veltavo.treehugger.datasource.PrimaryTable;
import com.veltavo.treehugger.util.Util;

import java.util.HashMap;
import java.util.Map;

/**
 * A table of a remote feed: its rows are the nodes at "path" in the feed's document. A feed that
 * pages gives the address of its next page at the XPath "nextPath".
 */
public class RemotePrimaryTable extends PrimaryTable {
    private final String mPath;
    private final String mNextPath;
    private final Map<String, RemoteField> mFieldsByName = new HashMap<String, RemoteField>();

    public RemotePrimaryTable(HashMap<String, String> attributesMap) {
        super(attributesMap);
        mPath = Util.blankIfNull(attributesMap.get("path"));
        mNextPath = Util.blankIfNull(attributesMap.get("nextPath"));
    }

    public String getPath() {
        return mPath;
    }

    public String getNextPath() {
        return mNextPath;
    }

    @Override
    public void addField(Field field) {
        // A field that is not a RemoteField makes the cast throw ClassCastException; a second
        // field with the same name replaces the first.
        mFieldsByName.put(field.getName(), (RemoteField) field);
    }

    public Map<String, RemoteField> getFieldsByName() {
        // This is the live map, read by every RemoteDataObject built for this table.
        return mFieldsByName;
    }
}
