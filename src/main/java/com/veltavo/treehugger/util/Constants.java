/*
 * Holds constants shared across the app; for now, the accepted date formats of data-source
 * metadata.
 */
package com.veltavo.treehugger.util;

public final class Constants {
    /** Date formats of a local data source's __meta_data; the first is the one written. */
    public static final String[] METADATA_DATE_FORMATS = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"};

    private Constants() {
    }
}
