/*
 * The callbacks through which a URLRequest reports its outcome; URLRequest calls at most one of
 * them per run.
 */
package com.veltavo.treehugger.util;

/**
 * Told how a URLRequest ended: the body of its response (whatever its status, which
 * request.getHttpResponse() tells), or why no response came.
 */
public interface URLRequestDelegate {
    void finishWithData(URLRequest request, StringBuilder data);

    /** The response was saved to the file at the path instead. */
    void finishWithFile(String path);

    void failedWithError(URLRequest request, String error);
}
