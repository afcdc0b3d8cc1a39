/*
 * Runs a small local HTTP server as a remote data source and checks that list blocks bound to it
 * show their rows, page on through a More... row, refresh after the feed changes and show an error
 * text when the fetch fails. startFeed and stopFeed give each test its own server on a free port,
 * and defineFeed points the data source at one of the server's paths. The handler reads mFirstPage
 * on every request, so a test changes what the next fetch returns just by assigning it.
 */
package com.veltavo.treehugger;

import static com.veltavo.treehugger.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.veltavo.treehugger.util.Template;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetSocketAddress;

@RunWith(RobolectricTestRunner.class)
public class RemoteFeedTest {
    /**
     * One server per test, started in startFeed and stopped in stopFeed.
     */
    private HttpServer mServer;
    /** The feed's first page; the second page is fixed. */
    private volatile String mFirstPage;

    @Before
    public void startFeed() throws Exception {
        // Port 0 lets the system pick a free port, which is read back with getAddress().getPort().
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext("/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws java.io.IOException {
                String path = exchange.getRequestURI().getPath();
                // /feed serves mFirstPage and /feed2 serves the fixed last page. Any other path,
                // such as /missing, gets a null body and so a 404 reply with the text "gone".
                String body = path.equals("/feed") ? mFirstPage
                        : path.equals("/feed2") ? "<feed><item><title>Third</title></item></feed>" : null;
                byte[] bytes = (body == null ? "gone" : body).getBytes("UTF-8");
                // The length given must be the UTF-8 byte count, not the character count, since it
                // is sent as the Content-Length.
                exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length);
                OutputStream out = exchange.getResponseBody();
                out.write(bytes);
                out.close();
            }
        });
        mServer.start();
        // Built after start because the next link needs the bound port; no request comes before a
        // test defines the feed.
        mFirstPage = "<feed><tag>green</tag><tag>city</tag><item><title>First</title></item><item><title>Second</title></item>"
                + "<next>http://127.0.0.1:" + mServer.getAddress().getPort() + "/feed2</next></feed>";
    }

    @After
    public void stopFeed() {
        // Stops the server with no delay, so pending exchanges are not waited for.
        mServer.stop(0);
    }

    private void defineFeed(String path) throws Exception {
        // Items page on through the next link. The tag table takes its rows from the item table's
        // document, and path '.' gives each tag element's own text. Block 951 prefixes each tag
        // with '#' and sits in the top segment, above the items list 950, which is why the tag
        // rows come first on screen.
        define("<dataSource id='801' name='test_feed' type='remote' url='http://127.0.0.1:" + mServer.getAddress().getPort() + path + "'>"
                + "<table name='item' path='/feed/item' nextPath='/feed/next'><field name='title' /></table>"
                + "<table name='tag' primary='item' path='/feed/tag'><field name='label' path='.' /></table></dataSource>"
                + "<block id='950' type='list' dataSource='/test_feed/item' showDataLoadingIndicator='1'>"
                + "<setting item='[[ds:/test_feed/item/title]]' /></block>"
                + "<block id='951' type='list' dataSource='/test_feed/tag' height='80'><setting item='#[[ds:/test_feed/tag/label]]' /></block>"
                + "<view id='t1'><segment anchor='top' blocks='951' /><segment anchor='middle' blocks='950' /></view>");
    }

    @Test
    public void feedRowsShowRefreshAndPageOn() throws Exception {
        defineFeed("/feed");
        AppViewControllerActivity view = open("t1");
        // Second is the last item on the first page, so once it shows, the whole page has loaded.
        waitForText(view.getWindow().getDecorView(), "Second");
        // The tags are a secondary table, read inside the primary's document.
        assertEquals("#green\n#city\nFirst\nSecond\nMore...\n", screenText(view.getWindow().getDecorView()));
        tapRow(view.getWindow().getDecorView(), "Second");
        // The tap is expected to make Second the current row, and the data source is reached here
        // by its id 801 rather than its name.
        assertEquals("Second", Template.expand("[[ds:/801/item/title]]"));
        // The More... row follows the next link to /feed2. Third is appended below the existing
        // rows, and More... goes away because that page has no next link.
        tapRow(view.getWindow().getDecorView(), "More...");
        waitForText(view.getWindow().getDecorView(), "Third");
        assertEquals("#green\n#city\nFirst\nSecond\nThird\n", screenText(view.getWindow().getDecorView()));
        mFirstPage = "<feed><item><title>Changed</title></item></feed>";
        // After the refresh only the new first page is expected. The tags and Third are gone, and
        // no More... row shows because the new page has no tag or next elements.
        run(view, "action", "db_refresh", "feed", "/test_feed/item");
        waitForText(view.getWindow().getDecorView(), "Changed");
        assertEquals("Changed\n", screenText(view.getWindow().getDecorView()));
    }

    @Test
    public void aFailedFetchShowsTheErrorText() throws Exception {
        // /missing makes the server answer 404, so the fetch fails.
        defineFeed("/missing");
        AppViewControllerActivity view = open("t1");
        waitForText(view.getWindow().getDecorView(), "The data could not be loaded.");
        // The error text must be the last text on screen, shown where the items list would be.
        assertTrue(screenText(view.getWindow().getDecorView()).endsWith("The data could not be loaded.\n"));
        // Dark on the light list.
        assertEquals(android.graphics.Color.BLACK, ((android.widget.TextView) findText(view.getWindow().getDecorView(), "The data could not be loaded.")).getCurrentTextColor());
        // A failed fetch must leave the activity running.
        assertTrue(!view.isFinishing());
    }
}
