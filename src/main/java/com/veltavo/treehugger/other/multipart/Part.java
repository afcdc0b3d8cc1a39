/*
 * Writes one part in the form-data layout. The order is: the boundary line, a Content-Disposition
 * line with the field name and any extra from the subclass, an optional Content-Type line, a blank
 * line, the data, then CRLF. Subclasses supply only the type, the extra and the bytes.
 */
package com.veltavo.treehugger.other.multipart;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * One part of a multipart/form-data body: its headers, then its data.
 */
public abstract class Part {
    protected static final byte[] CRLF = {'\r', '\n'};
    private final String mName;

    protected Part(String name) {
        mName = name;
    }

    /** The Content-Disposition line's parameters after the name, e.g. a file name. */
    protected String getDispositionExtra() {
        return "";
    }

    /** The part's Content-Type, or null for none. */
    protected abstract String getContentType();

    protected abstract byte[] getData() throws IOException;

    /** Writes the part after its boundary line. */
    void writeTo(OutputStream out, String boundary) throws IOException {
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        head.write(("--" + boundary).getBytes("US-ASCII"));
        head.write(CRLF);
        // The disposition line is encoded as UTF-8, so field and file names keep non-ASCII
        // characters.
        head.write(("Content-Disposition: form-data; name=\"" + mName + "\"" + getDispositionExtra()).getBytes("UTF-8"));
        head.write(CRLF);
        if (getContentType() != null) {
            head.write(("Content-Type: " + getContentType()).getBytes("US-ASCII"));
            head.write(CRLF);
        }
        // This empty line ends the headers, and the data starts right after it.
        head.write(CRLF);
        head.writeTo(out);
        out.write(getData());
        out.write(CRLF);
    }
}
