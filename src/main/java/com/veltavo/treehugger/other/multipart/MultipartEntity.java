/*
 * Builds the whole multipart body in memory at construction. Each non-null part writes its
 * boundary line, headers and data, and then the closing boundary is appended. The stored array
 * serves every later read, so the entity can be sent more than once and reports an exact length.
 */
package com.veltavo.treehugger.other.multipart;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

import org.apache.http.entity.AbstractHttpEntity;
import org.apache.http.params.HttpParams;

/**
 * A multipart/form-data request body made of its parts, between boundary lines.
 */
public class MultipartEntity extends AbstractHttpEntity {
    private final byte[] mBody;

    /** @param params the request's parameters (not used for the body). */
    public MultipartEntity(Part[] parts, HttpParams params) throws IOException {
        // A random UUID without dashes makes it unlikely that the boundary occurs inside part
        // data.
        String boundary = "----" + UUID.randomUUID().toString().replace("-", "");
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        for (Part part : parts) {
            if (part != null) part.writeTo(body, boundary);
        }
        // The closing delimiter is the boundary followed by two extra dashes.
        body.write(("--" + boundary + "--").getBytes("US-ASCII"));
        body.write(Part.CRLF);
        mBody = body.toByteArray();
        setContentType("multipart/form-data; boundary=" + boundary);
    }

    public boolean isRepeatable() {
        return true;
    }

    public long getContentLength() {
        return mBody.length;
    }

    public InputStream getContent() {
        return new ByteArrayInputStream(mBody);
    }

    public void writeTo(OutputStream out) throws IOException {
        out.write(mBody);
    }

    public boolean isStreaming() {
        return false;
    }
}
