/*
 * Pairs a file name with its bytes for FilePart. The array is kept as given, not copied.
 */
package com.veltavo.treehugger.other.multipart;

/**
 * The bytes of a file to send, with the file's name.
 */
public class ByteArrayPartSource {
    private final String mFileName;
    private final byte[] mBytes;

    public ByteArrayPartSource(String fileName, byte[] bytes) {
        mFileName = fileName;
        mBytes = bytes;
    }

    public String getFileName() {
        return mFileName;
    }

    public byte[] getBytes() {
        return mBytes;
    }
}
