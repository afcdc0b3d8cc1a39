package com.veltavo.treehugger.datasource.remote;

import com.veltavo.treehugger.models.parsers.XmlDocument;

/**
 * One page of a remote feed, as fetched from its URL.
 */
public class RemoteQueryXmlDocument extends XmlDocument {
    private final String mUrl;

    public RemoteQueryXmlDocument(String xml, String url) {
        super(xml);
        mUrl = url;
    }

    public String getUrl() {
        return mUrl;
    }
}
