/*
 * Runs one HTTP request with a fresh Apache HttpClient per start, and reports the body or the
 * failure to a URLRequestDelegate. The https scheme is served by a custom socket factory that
 * connects a plain socket, wraps it in the platform's default TLS socket, completes the handshake
 * and checks the host name. cancel sets a flag and aborts the request, so a call under way ends
 * and no delegate callback follows. Callbacks run on whichever thread ran start.
 */
package com.veltavo.treehugger.util;

import com.veltavo.treehugger.managers.LogMgr;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.LayeredConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.conn.ssl.DefaultHostnameVerifier;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.BasicHttpClientConnectionManager;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

/**
 * One HTTP request. start runs it on the calling thread, startInBackground on a thread of its own;
 * either way the delegate, if any, gets the body of the response, whatever its status, or the
 * reason no response came. HTTPS goes through the platform's TLS, with the library's host name
 * check: the framework's own older copy of the HTTP classes leaves the library's TLS factory
 * unusable.
 */
public class URLRequest {
    /**
     * Shared by every request, since it holds no state of its own.
     */
    private static final ConnectionSocketFactory TLS = new LayeredConnectionSocketFactory() {
        public Socket createSocket(HttpContext context) {
            return new Socket();
        }

        public Socket connectSocket(int timeout, Socket socket, HttpHost host, InetSocketAddress remote, InetSocketAddress local,
                HttpContext context) throws IOException {
            // The client may pass in a socket it created earlier, and only creates one when it
            // passes none.
            Socket plain = socket != null ? socket : createSocket(context);
            if (local != null) plain.bind(local);
            plain.connect(remote, timeout);
            // The name the request targeted is passed on, so the TLS layer and the host check
            // below use the requested name rather than the resolved address.
            return createLayeredSocket(plain, host.getHostName(), remote.getPort(), context);
        }

        public Socket createLayeredSocket(Socket socket, String target, int port, HttpContext context) throws IOException {
            // autoClose is true, so closing the TLS socket also closes the plain socket beneath
            // it.
            SSLSocket tls = (SSLSocket) ((SSLSocketFactory) SSLSocketFactory.getDefault()).createSocket(socket, target, port, true);
            tls.startHandshake();
            // The handshake has to finish first, because the verifier reads the peer certificate
            // from the session. A mismatch throws, and the request then fails.
            if (!new DefaultHostnameVerifier().verify(target, tls.getSession())) throw new SSLPeerUnverifiedException("Not " + target);
            return tls;
        }
    };

    private static final String CLASSTAG = URLRequest.class.getSimpleName();

    private final HttpUriRequest mRequest;
    private HttpResponse mResponse;
    /**
     * Volatile, because cancel may run on another thread than start.
     */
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

    /**
     * The delegate is called on this new thread, not the caller's. A UI delegate has to post its
     * work back itself.
     */
    public void startInBackground(final URLRequestDelegate delegate) {
        new Thread(CLASSTAG) {
            public void run() {
                URLRequest.this.start(delegate);
            }
        }.start();
    }

    public void start(URLRequestDelegate delegate) {
        // A new client and connection manager for each call, closed in the finally block, so no
        // connection is reused between requests.
        CloseableHttpClient client = HttpClients.custom().setConnectionManager(new BasicHttpClientConnectionManager(
                RegistryBuilder.<ConnectionSocketFactory>create().register("http", PlainConnectionSocketFactory.getSocketFactory())
                        .register("https", TLS).build()))
                .build();
        try {
            // Set before the body is read, so getHttpResponse shows error statuses as well.
            mResponse = client.execute(mRequest);
            // A response with no entity gives "". The body is decoded as UTF-8 only when the
            // response names no charset.
            String body = mResponse.getEntity() == null ? "" : EntityUtils.toString(mResponse.getEntity(), "UTF-8");
            // A cancel that lands after execute but before this check still keeps the delegate
            // from hearing anything.
            if (delegate != null && !mCancelled) delegate.finishWithData(this, new StringBuilder(body));
        } catch (Exception e) {
            LogMgr.warn(CLASSTAG, mRequest.getURI() + ": " + e);
            // The abort caused by cancel also lands here, and the flag keeps it from being
            // reported as a failure.
            if (delegate != null && !mCancelled) delegate.failedWithError(this, e.toString());
        } finally {
            // Closing the client releases its connection manager and socket, on both success and
            // failure.
            BitmapUtil.closeStream(client);
        }
    }

    /** The delegate hears nothing more, and a request under way is aborted. */
    public void cancel() {
        // The flag is set before the abort, so the exception that the abort raises finds it
        // already set.
        mCancelled = true;
        mRequest.abort();
    }
}
