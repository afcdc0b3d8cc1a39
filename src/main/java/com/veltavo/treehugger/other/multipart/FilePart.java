/*
 * A Part for a file. The file name goes into the Content-Disposition line as filename, and the
 * source's bytes are the data.
 */
package com.veltavo.treehugger.other.multipart;

/**
 * A file field: the source's bytes under its file name, of the given content type.
 */
public class FilePart extends Part {
    private final ByteArrayPartSource mSource;
    private final String mContentType;

    public FilePart(String name, ByteArrayPartSource source, String contentType, String charset) {
        super(name);
        mSource = source;
        mContentType = contentType;
    }

    @Override
    protected String getDispositionExtra() {
        // For example, a.jpg gives ; filename="a.jpg" right after the name parameter.
        return "; filename=\"" + mSource.getFileName() + "\"";
    }

    @Override
    protected String getContentType() {
        return mContentType;
    }

    @Override
    protected byte[] getData() {
        return mSource.getBytes();
    }
}
