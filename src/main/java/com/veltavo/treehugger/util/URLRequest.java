package com.veltavo.treehugger.util;

import com.veltavo.treehugger.managers.LogMgr;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.BasicHttpClientConnectionManager;
import org.apache.http.util.EntityUtils;

/**
 * One HTTP request. start runs it on the calling thread, startInBackground on a thread of its own;
 * either way the delegate, if any, gets the body of the response, whatever its status, or the
 * reason no response came. Requests go over plain HTTP: the framework's own older copy of the
 * HTTP classes leaves the library's TLS factory unusable.
 */
public class URLRequest {
    private static final String CLASSTAG = URLRequest.class.getSimpleName();

    private final HttpUriRequest mRequest;
    private HttpResponse mResponse;
    private volatile boolean mCancelled;

    public URLRequest(String url) {
        this(new HttpGet(url));
    }

    public URLRequest(HttpUriRequest request) {
        mRequest = request;
    }

    /** The response once it came; null before, and when there was none. */
    public HttpResponse getHttpResponse() {
        return mResponse;
    }

    public void startInBackground(final URLRequestDelegate delegate) {
        new Thread(CLASSTAG) {
            public void run() {
                URLRequest.this.start(delegate);
            }
        }.start();
    }

    public void start(URLRequestDelegate delegate) {
        CloseableHttpClient client = HttpClients.custom().setConnectionManager(new BasicHttpClientConnectionManager(
                RegistryBuilder.<ConnectionSocketFactory>create().register("http", PlainConnectionSocketFactory.getSocketFactory()).build()))
                .build();
        try {
            mResponse = client.execute(mRequest);
            String body = mResponse.getEntity() == null ? "" : EntityUtils.toString(mResponse.getEntity(), "UTF-8");
            if (delegate != null && !mCancelled) delegate.finishWithData(this, new StringBuilder(body));
        } catch (Exception e) {
            LogMgr.warn(CLASSTAG, mRequest.getURI() + ": " + e);
            if (delegate != null && !mCancelled) delegate.failedWithError(this, e.toString());
        } finally {
            BitmapUtil.closeStream(client);
        }
    }

    /** The delegate hears nothing more, and a request under way is aborted. */
    public void cancel() {
        mCancelled = true;
        mRequest.abort();
    }
}
