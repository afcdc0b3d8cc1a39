/*
 * Drives the app end to end under Robolectric through the helpers of AppTestSupport. Each test
 * either starts the launcher or opens a view by ID, acts on it as a user or a script would, and
 * follows each started intent to the next activity. Assertions check view IDs, back-stack
 * behaviour through isFinishing, dictionary values in DictMgr, and the text collected by
 * screenText. The dictionary and the App are reached through getInstance, so each test sets itself
 * the values it later reads.
 */
package com.veltavo.treehugger;

import static com.veltavo.treehugger.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TabHost;

import com.veltavo.treehugger.managers.DictMgr;
import com.veltavo.treehugger.models.other.App;
import com.veltavo.treehugger.util.Template;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launchShowsTheHomeViewWithItsFeed() throws Exception {
        AppViewControllerActivity launcher = Robolectric.buildActivity(AppViewControllerActivity.class).setup().get();
        // The launcher only starts the first view and finishes itself, so the home screen is the
        // activity it started.
        assertTrue(launcher.isFinishing());
        AppViewControllerActivity home = follow(launcher);
        assertEquals("2367", home.getESView().getViewID());
        waitForText(home.getWindow().getDecorView(), "Green roofs cool the city");
        String screen = screenText(home.getWindow().getDecorView());
        // The feed's first story comes after the title bar's title and its Share button;
        // waitForText first lets the feed rows arrive.
        assertTrue(screen, screen.startsWith("TreeHugger\nShare\nGreen roofs cool the city\n"));
    }

    @Test
    public void pushKeepsTheViewForBackAndBackClosesTheNext() throws Exception {
        AppViewControllerActivity home = start();
        waitForText(home.getWindow().getDecorView(), "A year without a car");
        tapRow(home.getWindow().getDecorView(), "A year without a car");
        // Tapping a row stores that row's link under the dictionary key url before the next view
        // opens.
        assertEquals("http://localhost:8089/articles/i2.html", DictMgr.getInstance().getDictValueForKey("url"));
        // The story is pushed, so home stays alive underneath for Back to return to.
        assertFalse(home.isFinishing());
        AppViewControllerActivity story = follow(home);
        assertEquals("2494", story.getESView().getViewID());
        // view_change "back" presses Back.
        run(story, "action", "view_change", "view", "back");
        assertTrue(story.isFinishing());
    }

    @Test
    public void navMenuAndTabsOpenTheNavViews() {
        AppViewControllerActivity home = start();
        // Tab index 2 is zero-based here, while the dictionary below records the same tab as 3,
        // one-based.
        find(home.getWindow().getDecorView(), android.widget.TabWidget.class).getChildTabViewAt(2).performClick();
        // Changing tab replaces the current view, so home finishes instead of staying on the
        // stack.
        assertTrue(home.isFinishing());
        AppViewControllerActivity authors = follow(home);
        assertEquals("2368", authors.getESView().getViewID());
        assertEquals("3", DictMgr.getInstance().getDictValueForKey(DictMgr.TAB_SELECTED_INDEX_KEY));
        assertEquals(2, find(authors.getWindow().getDecorView(), TabHost.class).getCurrentTab());
        // Menu item ID 4 opens another navigation view and, like the tab, finishes the view it
        // leaves.
        assertTrue(authors.onOptionsItemSelected(new RoboMenuItem(4)));
        assertEquals("2382", follow(authors).getESView().getViewID());
        assertTrue(authors.isFinishing());
    }

    @Test
    public void clearHistoryClosesTheKeptViews() {
        AppViewControllerActivity home = start();
        run(home, "action", "view_change", "view", "2600", "history", "push");
        AppViewControllerActivity about = follow(home);
        // history push keeps home on the stack; history clear below then finishes it along with
        // the current view.
        assertFalse(home.isFinishing());
        run(about, "action", "view_change", "view", "2368", "history", "clear", "transition", "slideRight");
        assertTrue(home.isFinishing());
        assertTrue(about.isFinishing());
        Intent next = shadowOf(about).getNextStartedActivity();
        // The slideRight transition reaches the next activity as the slide-in-right animation
        // resource in its transition extra.
        assertEquals(R.anim.slide_in_right, next.getIntExtra("transition", 0));
    }

    @Test
    public void eventsRunTheHandlerNamedForTheirModel() {
        AppViewControllerActivity authors = open("2368");
        App app = AppResource.getInstance().getApp();
        // A setting's handler: its block's name, the event and its instance.
        assertTrue(app.getBlockByBlockID("14608").getSettings().get(1).handleEvent(authors, "tap", null));
        // The handled tap on that setting opened view 2600.
        assertEquals("2600", follow(authors).getESView().getViewID());
        // No handler of that name: not handled.
        assertFalse(authors.getESView().handleEvent(authors, "tap", null));
        // A block with no select handler also reports the event as unhandled.
        assertFalse(app.getBlockByBlockID("14691").handleEvent(authors, "select", null));
        // Back is consumed by the activity and closes this view.
        assertTrue(authors.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(authors.isFinishing());
    }

    @Test
    public void appColorsTakeTheirFirstSixHexDigits() throws Exception {
        App app = new com.veltavo.treehugger.models.parsers.AppXmlParser().parse(new java.io.ByteArrayInputStream(
                "<app id='1' focusColor='#1565C0FF' selectionColor='#2E7D3280'></app>".getBytes("UTF-8")));
        // The trailing pair of each eight-digit colour is dropped, so #1565C0FF gives the same
        // value as the six-digit #1565C0.
        assertEquals(android.graphics.Color.parseColor("#1565C0"), app.getFocusColor());
        assertEquals(android.graphics.Color.parseColor("#2E7D32"), app.getSelectedColor());
    }

    @Test
    public void dictScriptsAndTemplates() {
        AppViewControllerActivity home = open("2600");
        run(home, "action", "dict_add", "key", "date", "value", "2011-05-04 13:30:00");
        // mtime2std turns 2011-05-04 13:30:00 into May 04, 2011 01:30 PM EST, and left4 keeps the
        // first four characters, 2011.
        assertEquals("May 04, 2011 01:30 PM EST on 2011", Template.expand("[[dict:date|mtime2std]] on [[dict:date|left4]]"));
        run(home, "action", "dict_clear", "key", "date");
        assertNull(DictMgr.getInstance().getDictValueForKey("date"));
        // A key that dict_clear removed expands to nothing, leaving only the literal text.
        assertEquals("by ", Template.expand("by [[dict:date]]"));
        // A ds template reads a field through a data source path instead of the dictionary.
        assertEquals("Alice Moss", Template.expand("[[ds:/hugger_authors/author/name]]"));
    }

    @Test
    public void viewAndBlockRefreshRedraw() {
        AppViewControllerActivity about = open("2600");
        // The block's text is replaced with a dictionary template, so each refresh shows the
        // dictionary's current value.
        AppResource.getInstance().getApp().getBlockByBlockID("14804").putAttribute("text", "[[dict:shared]]");
        DictMgr.getInstance().setDictValue("shared", "first");
        run(about, "action", "view_refresh");
        assertTrue(screenText(about.getWindow().getDecorView()).contains("first"));
        DictMgr.getInstance().setDictValue("shared", "second");
        // block_refresh redraws only this block and still picks up the new value when a transition
        // is given.
        run(about, "action", "block_refresh", "block", "14804", "transition", "slideLeft");
        assertTrue(screenText(about.getWindow().getDecorView()).contains("second"));
    }
}
