/*
 * Reads a field's "path" attribute and falls back to the field's name when the path is blank. A
 * field named "title" with no path gets "title"; with a blank name as well, it gets "".
 */
package com.veltavo.treehugger.datasource.remote;

import com.veltavo.treehugger.datasource.Field;
import com.veltavo.treehugger.util.Util;

import java.util.HashMap;

/**
 * A field of a remote table: the XPath of its value inside a row ("title", "@id"); the field's
 * name when no path is given.
 */
public class RemoteField extends Field {
    private final String mPath;

    public RemoteField(HashMap<String, String> attributesMap) {
        super(attributesMap);
        String path = Util.blankIfNull(attributesMap.get("path"));
        mPath = path.length() > 0 ? path : Util.blankIfNull(mName);
    }

    public String getPath() {
        return mPath;
    }
}
