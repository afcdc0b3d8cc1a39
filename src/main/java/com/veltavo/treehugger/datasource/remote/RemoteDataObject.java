/*
 * Builds a row object by evaluating one XPath per field of the table against the page document and
 * storing the resulting string under the field's name.
 */
package com.veltavo.treehugger.datasource.remote;

import com.veltavo.treehugger.datasource.DataObject;

import java.util.Map;

/**
 * A row of a remote table: each field's value read from the row's node in the document.
 */
public class RemoteDataObject extends DataObject {

    /**
     * @param rowPath the XPath of the row's node, e.g. "/rss/channel/item[2]".
     */
    public RemoteDataObject(RemoteQueryXmlDocument document, Map<String, RemoteField> fieldsByName, String rowPath) {
        for (RemoteField field : fieldsByName.values()) {
            // The XPath is the row path, a slash and the field's path: "(/rss/channel/item)[2]"
            // and "title" give "(/rss/channel/item)[2]/title".
            setObject(field.getName(), document.getStringForXPath(rowPath + "/" + field.getPath()));
        }
    }
}
