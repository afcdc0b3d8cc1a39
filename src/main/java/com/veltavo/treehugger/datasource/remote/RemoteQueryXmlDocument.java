/*
 * Wraps the XML text of one fetched page in an XmlDocument, so the remote classes can evaluate
 * XPath against it.
 */
package com.veltavo.treehugger.datasource.remote;

import com.veltavo.treehugger.models.parsers.XmlDocument;

/**
 * One page of a remote feed, as fetched from its URL.
 */
public class RemoteQueryXmlDocument extends XmlDocument {

    public RemoteQueryXmlDocument(String xml) {
        super(xml);
    }
}
