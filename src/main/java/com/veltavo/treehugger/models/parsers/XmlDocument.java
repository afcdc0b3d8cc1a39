/*
 * Wraps one DOM document and answers XPath queries on it for strings and numbers. The JSON
 * constructor starts from an empty json root and appends the parsed value under it recursively, so
 * callers query JSON the same way as XML. A parse failure is logged and leaves an empty or partly
 * built document. The query methods never throw: a bad XPath is logged and gives "" or 0.
 */
package com.veltavo.treehugger.models.parsers;

import com.veltavo.treehugger.managers.LogMgr;

import java.io.StringReader;
import java.util.Iterator;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

/**
 * A parsed XML document read by XPath. A JSON text is read as the XML document whose root
 * "json" holds an element per key (an array repeats its key's element), so the same XPaths serve
 * both. A text that does not parse gives an empty document.
 */
public class XmlDocument {
    private static final String CLASSTAG = XmlDocument.class.getSimpleName();
    public static final String JSON_ROOT = "json";

    protected Document mDocument;
    private final XPath mXPath = XPathFactory.newInstance().newXPath();

    public XmlDocument(String xml) {
        try {
            mDocument = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
        } catch (Exception e) {
            LogMgr.warn(CLASSTAG, "Not XML: " + e);
            // The empty document has no root element, so every query on it selects nothing.
            mDocument = newDocument();
        }
    }

    public XmlDocument(String json, boolean isJson) {
        // For JSON, only the bare root is parsed here. That parse succeeds, which gives mDocument
        // a root to append to.
        this(isJson ? "<" + JSON_ROOT + "/>" : json);
        if (!isJson) return;
        try {
            // nextValue reads the first JSON value. If that value is a top-level array or a plain
            // value, it is not an object, so its text form becomes the root's text.
            appendJson(mDocument.getDocumentElement(), new JSONTokener(json).nextValue());
        } catch (Exception e) {
            LogMgr.warn(CLASSTAG, "Not JSON: " + e);
        }
    }

    private void appendJson(Element parent, Object value) throws Exception {
        if (value instanceof JSONObject) {
            JSONObject object = (JSONObject) value;
            for (Iterator<String> keys = object.keys(); keys.hasNext();) {
                String key = keys.next();
                Object child = object.get(key);
                // For example, {"item":[{"t":"a"},{"t":"b"}]} gives two item elements under the
                // root, so /json/item[2]/t reads "b".
                if (child instanceof JSONArray) {
                    JSONArray array = (JSONArray) child;
                    // A key that is not a valid XML name makes createElement throw. That ends the
                    // append and keeps the elements built so far.
                    for (int i = 0; i < array.length(); i++) appendJson(appendElement(parent, key), array.get(i));
                } else {
                    appendJson(appendElement(parent, key), child);
                }
            }
        } else if (value != null && value != JSONObject.NULL) {
            parent.setTextContent(value.toString());
        }
    }

    private Element appendElement(Element parent, String name) {
        Element element = mDocument.createElement(name);
        parent.appendChild(element);
        return element;
    }

    private static Document newDocument() {
        try {
            return DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The text the XPath selects; "" when it selects nothing or is not valid. */
    public String getStringForXPath(String xpath) {
        try {
            return (String) mXPath.evaluate(xpath, mDocument, XPathConstants.STRING);
        } catch (Exception e) {
            LogMgr.warn(CLASSTAG, "Bad XPath " + xpath + ": " + e);
            return "";
        }
    }

    /** The number the XPath gives, e.g. "count(/rss/channel/item)"; 0 when it gives none. */
    public int getIntForXPath(String xpath) {
        try {
            Double value = (Double) mXPath.evaluate(xpath, mDocument, XPathConstants.NUMBER);
            // NaN, as from a path that yields no number, becomes 0. Other values are truncated
            // toward zero, so 2.9 gives 2.
            return value.isNaN() ? 0 : value.intValue();
        } catch (Exception e) {
            LogMgr.warn(CLASSTAG, "Bad XPath " + xpath + ": " + e);
            return 0;
        }
    }
}
