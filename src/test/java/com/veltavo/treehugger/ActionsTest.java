package com.veltavo.treehugger;

import static com.veltavo.treehugger.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.veltavo.treehugger.managers.DictMgr;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class ActionsTest {

    @Test
    public void shareSheetEmailsTheCurrentStory() throws Exception {
        AppViewControllerActivity home = start();
        waitForText(home.getWindow().getDecorView(), "Green roofs cool the city");
        findText(home.getWindow().getDecorView(), "Share").performClick();
        findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Email this story").performClick();
        Intent chooser = shadowOf(home).getNextStartedActivity();
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertEquals("Green roofs cool the city", email.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(email.getStringExtra(Intent.EXTRA_TEXT).contains("Check it out: http://localhost:8089/articles/i1.html"));
        assertTrue(lastLog("FlurryAgent").startsWith("share {result=Unknown, type=email"));
        // An html body's image tags become their addresses, quoted or not.
        run(home, "action", "email", "html", "1", "body", "See <img src=leaf.png> and <img src='a.png'>.");
        email = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("See leaf.png and a.png.", email.getCharSequenceExtra(Intent.EXTRA_TEXT).toString());
    }

    @Test
    public void smsShareCallAndCalendarStartTheirIntents() {
        AppViewControllerActivity view = open("2600");
        run(view, "action", "sms", "number", "5551234", "message", "Hi [[ds:/711/author/name]]");
        Intent sms = shadowOf(view).getNextStartedActivity();
        assertEquals("Hi Alice Moss", sms.getStringExtra("sms_body"));
        assertEquals("5551234", sms.getStringExtra("address"));
        run(view, "action", "share", "subject", "Look", "body", "A story");
        Intent share = ((Intent) shadowOf(view).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT));
        assertEquals("Look", share.getStringExtra(Intent.EXTRA_SUBJECT));
        run(view, "action", "call", "number", "5551234");
        assertEquals("tel:5551234", shadowOf(view).getNextStartedActivity().getData().toString());
        run(view, "action", "event_add", "title", "Cleanup", "location", "Park", "start_date", "2011-05-04 10:00",
                "date_format", "yyyy-MM-dd HH:mm", "duration", "60");
        Intent event = shadowOf(view).getNextStartedActivity();
        assertEquals(Intent.ACTION_EDIT, event.getAction());
        assertEquals("Cleanup", event.getStringExtra("title"));
        assertEquals(60 * 60 * 1000L, event.getLongExtra("endTime", 0) - event.getLongExtra("beginTime", 0));
    }

    @Test
    public void hooksAndTrackingScriptsRun() {
        AppViewControllerActivity view = open("2600");
        DictMgr.getInstance().setDictValue("date", "2011-05-04");
        run(view, "action", "pre_hook", "class", "TreeHugger", "method", "left4");
        assertEquals("2011", DictMgr.getInstance().getDictValueForKey("year"));
        run(view, "action", "event_log", "type", "story", "value", "[[dict:year]]");
        assertEquals("user {type=story, value=2011}", lastLog("FlurryAgent"));
        run(view, "action", "event_flurry", "name", "read", "key1", "year", "value1", "[[dict:year]]", "key2", "", "value2", "x");
        assertEquals("read {year=2011}", lastLog("FlurryAgent"));
    }

    @Test
    public void socialScriptsReachTheirServices() {
        AppViewControllerActivity view = open("2600");
        run(view, "action", "twitter_login");
        run(view, "action", "twitter_post", "message", "Read [[dict:url]]", "silent", "1");
        DictMgr.getInstance().setDictValue("url", "http://localhost:8089/articles/a1.html");
        run(view, "action", "twitter_post", "message", "Read [[dict:url]]");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("Read http://localhost:8089/articles/a1.html", lastLog("Twitter"));
        run(view, "action", "facebook_post", "prompt", "Great story", "linkUrl", "[[dict:url]]", "silent", "1");
        assertTrue(lastLog("Facebook").startsWith("Great story||http://localhost:8089/articles/a1.html"));
    }

    @Test
    public void urlGetFetchesItsUrl() throws Exception {
        final AtomicInteger hits = new AtomicInteger();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws java.io.IOException {
                hits.incrementAndGet();
                exchange.sendResponseHeaders(204, -1);
                exchange.close();
            }
        });
        server.start();
        try {
            run(open("2600"), "action", "url_get", "url", "http://127.0.0.1:" + server.getAddress().getPort() + "/ping");
            assertEquals(1, hits.get());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void imageSaveWritesTheBlocksImageToTheGallery() throws Exception {
        define("<block id='986' type='image' imageSource='tab_home.png' height='40' />"
                + "<view id='t1'><segment anchor='top' blocks='986' /></view>");
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        AppViewControllerActivity view = open("t1");
        android.content.ContentResolver resolver = view.getContentResolver();
        assertTrue(run(view, "action", "image_save", "block", "986"));
        waitFor(() -> !shadowOf(resolver).getInsertStatements().isEmpty());
        assertEquals("image/png", shadowOf(resolver).getInsertStatements().get(0).getContentValues().getAsString("mime_type"));
    }
}
