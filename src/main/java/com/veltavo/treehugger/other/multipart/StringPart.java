/*
 * A text form field. A null value is sent as empty, and the data is the value's UTF-8 bytes, which
 * matches the declared charset.
 */
package com.veltavo.treehugger.other.multipart;

import java.io.IOException;

/**
 * A form field: its value as UTF-8 text.
 */
public class StringPart extends Part {
    private final String mValue;

    public StringPart(String name, String value) {
        super(name);
        mValue = value == null ? "" : value;
    }

    @Override
    protected String getContentType() {
        return "text/plain; charset=UTF-8";
    }

    @Override
    protected byte[] getData() throws IOException {
        return mValue.getBytes("UTF-8");
    }
}
