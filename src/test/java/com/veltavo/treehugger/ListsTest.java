/*
 * Robolectric tests that build list-style blocks from XML definitions, open views that hold them,
 * and check three things after row taps, long presses and script actions: the rendered text, the
 * feed's current row and the query counts. Each test defines its blocks and views, opens one by
 * id, drives it and reads the screen back as one newline-joined string. Query managers, the
 * dictionary and saved records outlive a single activity, so a filter run from one view shows in a
 * view opened later. The favorites and saved-record tests call clearSavedRecords first so records
 * from other tests do not show up in their lists.
 */
package com.veltavo.treehugger;

import static com.veltavo.treehugger.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.veltavo.treehugger.managers.DictMgr;
import com.veltavo.treehugger.util.Template;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ListsTest {

    /**
     * Reads every block of every segment from the activity's decor view, so the assertions compare
     * the whole screen, in order, as one string.
     */
    private static String screen(AppViewControllerActivity activity) {
        return screenText(activity.getWindow().getDecorView());
    }

    /**
     * Long-presses a list row by calling its listener directly. The text must sit inside a
     * ListView row, because the loop climbs parents until it reaches the list's direct child. The
     * list can only give a position for that row view, not for the text view inside it.
     */
    private static void longPressRow(AppViewControllerActivity activity, String text) {
        View row = findText(activity.getWindow().getDecorView(), text);
        while (!(row.getParent() instanceof ListView)) row = (View) row.getParent();
        ListView list = (ListView) row.getParent();
        int position = list.getPositionForView(row);
        // The position is passed as both position and id. The idle afterwards lets any dialog or
        // refresh the handler posts finish before the caller reads the screen.
        list.getOnItemLongClickListener().onItemLongClick(list, row, position, position);
        idle();
    }

    @Test
    public void listTapMakesTheRowCurrentAndEmptySourcesShowTheirText() throws Exception {
        define("<block id='940' type='text' text='Top of the list' font='Helvetica,12,#000000' />"
                + "<block id='14393' type='list' dataSource='/711/author' topItemBlock='940' emptyResultText='No authors'>"
                + "<setting item='[[ds:/711/author/name]]' /></block>"
                + "<view id='t1'><segment anchor='middle' blocks='14393' /></view>");
        AppViewControllerActivity view = open("t1");
        // The top item block draws above the data rows, so the screen starts with its text and
        // then the authors in feed order.
        assertTrue(screen(view), screen(view).startsWith("Top of the list\nAlice Moss\nBob Fern\n"));
        // Tapping a row makes it the feed's current row, so the name template expands to the
        // tapped author. The tap also navigates to another view and narrows the article feed to
        // that author's two articles.
        tapRow(view.getWindow().getDecorView(), "John Leaf");
        assertEquals("John Leaf", Template.expand("[[ds:/711/author/name]]"));
        assertEquals("2431", follow(view).getESView().getViewID());
        assertEquals(2, queryMgr("/711/article").getCurrentQueryResults().getCount());
        run(view, "action", "db_filter", "feed", "/711/author", "field", "/711/author/name", "criteria", "= 'Nobody'");
        // The refresh rebuilds the block from the now-empty feed. The top item stays and no
        // empty-result text appears beside it, so the screen is the top item alone.
        run(view, "action", "block_refresh", "block", "14393");
        assertEquals("Top of the list\n", screen(view));
        // Block 14354 is not defined in this test. The item feed is filtered to nothing before the
        // view opens, so the block builds from zero rows and shows only its empty-result text.
        define("<view id='t2'><segment anchor='middle' blocks='14354' /></view>");
        run(view, "action", "db_filter", "feed", "/723/item", "field", "/723/item/selector", "criteria", "= 'none'");
        assertEquals("No stories in this category\n", screen(open("t2")));
    }

    @Test
    public void textListTapsRunTheirSettingsHandlers() {
        AppViewControllerActivity authors = open("2368");
        run(authors, "action", "db_filter", "feed", "/711/author", "field", "/711/author/name", "criteria", "= 'Bob Fern'");
        tapRow(authors.getWindow().getDecorView(), "All authors");
        assertEquals(6, queryMgr("/711/author").getCurrentQueryResults().getCount());
        assertEquals("2380", follow(authors).getESView().getViewID());
    }

    @Test
    public void headlineFormattedAndCategoryListsShowTheirRows() throws Exception {
        define("<block id='941' type='headlineList' dataSource='/711/author' headline='/711/author/name' />"
                + "<block id='942' type='formattedList' dataSource='/711/article' markup='&lt;b&gt;[[ds:/711/article/title]]&lt;/b&gt; by [[ds:/711/article/author]]' />"
                + "<block id='943' type='categoryList' dataSource='/723/item' category='/723/item/selector' />"
                + "<view id='t1'><segment anchor='top' blocks='941' /><segment anchor='middle' blocks='942' /><segment anchor='bottom' blocks='943' /></view>");
        AppViewControllerActivity view = open("t1");
        String screen = screen(view);
        // Segments render top to bottom, so the headline list's rows come first on the screen.
        assertTrue(screen, screen.startsWith("Alice Moss\nBob Fern\n"));
        // The bold tags in the markup leave only the text on screen, with both templates filled
        // from the same article row.
        assertTrue(screen, screen.contains("Wind farms at sea grow larger by John Leaf\n"));
        // The category list shows each category value of the item feed as one row.
        assertTrue(screen, screen.contains("business_politics\ncars_transportation\n"));
        tapRow(view.getWindow().getDecorView(), "cars_transportation");
        // Tapping a category filters the item feed to that category, which leaves two items.
        assertEquals(2, queryMgr("/723/item").getCurrentQueryResults().getCount());
        tapRow(view.getWindow().getDecorView(), "Bob Fern");
        assertEquals("Bob Fern", Template.expand("[[ds:/711/author/name]]"));
    }

    @Test
    public void pickerDrillsDownByItsSettingsAndResets() throws Exception {
        define("<block id='944' type='picker' dataSource='/711/article' showHeading='1' resetButtonTitle='Start over'>"
                + "<setting field='/711/article/author' title='Authors' /><setting field='/711/article/title' title='Stories' /></block>"
                + "<view id='t1'><segment anchor='middle' blocks='944' /></view>");
        AppViewControllerActivity view = open("t1");
        // The first picker level lists the author field from the article feed, one row per author.
        assertTrue(screen(view), screen(view).contains("Alice Moss\nBob Fern\nJoanna Green\nJohn Leaf\n"));
        tapRow(view.getWindow().getDecorView(), "John Leaf");
        // Picking an author filters the feed, and the next level lists only that author's titles.
        assertTrue(screen(view), screen(view).contains("Solar roofs reach the suburbs\nWind farms at sea grow larger\n"));
        // The last level's pick fires "select" and takes its filter off again.
        tapRow(view.getWindow().getDecorView(), "Solar roofs reach the suburbs");
        // The author filter from the first level is still in force, so the feed still holds that
        // author's two articles.
        assertEquals(2, queryMgr("/711/article").getCurrentQueryResults().getCount());
        findText(view.getWindow().getDecorView(), "Start over").performClick();
        idle();
        // The reset button drops every level's filter and shows the first level again, now listing
        // all six authors.
        assertTrue(screen(view), screen(view).contains("Alice Moss\nBob Fern\nJoanna Green\nJohn Leaf\nJonas Reed\nMaria Stone\n"));
    }

    @Test
    public void favoritesListsShowOpenAndDeleteWithConfirmation() throws Exception {
        clearSavedRecords();
        define("<block id='949' type='text' text='Saved authors' font='Helvetica,12,#000000' />"
                + "<block id='945' type='favoritesList2' dataSource='/711/author' topItemBlock='949'><setting item='[[ds:/711/author/name]]' /></block>"
                + "<block id='946' type='favoritesList' dataSource='/711/author' headline='/711/author/name' emptyResultText='No favorites' />"
                + "<view id='t1'><segment anchor='top' blocks='945' /></view><view id='t2'><segment anchor='top' blocks='946' /></view>");
        AppViewControllerActivity authors = open("2380");
        for (String name : new String[] {"Bob Fern", "Maria Stone"}) {
            // Replacement is set so that each name filter replaces the one before it. Without it
            // the second pass would combine both equality filters and match no row, and the second
            // fave_add would have no current row to save.
            run(authors, "action", "db_filter", "feed", "/711/author", "field", "/711/author/name", "criteria", "= '" + name + "'", "replacement", "1");
            run(authors, "action", "fave_add", "feed", "/711/author");
        }
        AppViewControllerActivity favorites = open("t1");
        // The favorites list draws its top item and then the saved records in the order they were
        // added.
        assertEquals("Saved authors\nBob Fern\nMaria Stone\n", screen(favorites));
        // The tapped favorite is current only while its tap runs: the feed's lists show their own rows.
        tapRow(favorites.getWindow().getDecorView(), "Bob Fern");
        run(authors, "action", "db_filter_clear", "feed", "/711/author", "field", "");
        // The author view lists its feed from the first row, so the tapped favorite did not stay
        // current after the tap.
        assertTrue(screen(open("2380")).contains("Alice Moss\n›\nBob Fern\n"));
        // The long press opens a confirmation dialog, and its positive button deletes the saved
        // record.
        longPressRow(favorites, "Bob Fern");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("Saved authors\nMaria Stone\n", screen(favorites));
        AppViewControllerActivity old = open("t2");
        // The older favorites block reads the same saved records, so the deletion made through the
        // first block shows here too.
        assertEquals("Maria Stone\n", screen(old));
        longPressRow(old, "Maria Stone");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Once the last record is gone, the block shows only its empty-result text.
        assertEquals("No favorites\n", screen(old));
    }

    @Test
    public void locationAndToDoListsShowTheSavedRecords() throws Exception {
        clearSavedRecords();
        define("<block id='947' type='locationsList' nameKey='place' latitudeKey='lat' longitudeKey='lng' />"
                + "<block id='948' type='toDoList' />"
                + "<view id='t1'><segment anchor='top' blocks='947' /><segment anchor='middle' blocks='948' /></view>");
        AppViewControllerActivity view = open("2600");
        run(view, "action", "loc_add", "name", "Office", "latitude", "48.1", "longitude", "11.6");
        run(view, "action", "todo_add", "text", "milk", "tag", "shop");
        run(view, "action", "todo_add", "text", "call Bob");
        AppViewControllerActivity lists = open("t1");
        // Each to-do row shows its text and then its tag on a line of its own. The item without a
        // tag takes a single line.
        assertEquals("Office\nmilk\nshop\ncall Bob\n", screen(lists));
        tapRow(lists.getWindow().getDecorView(), "Office");
        // Tapping a location writes its fields into the dictionary under the block's keys, so the
        // longitude is found under the key named by longitudeKey.
        assertEquals("11.6", DictMgr.getInstance().getDictValueForKey("lng"));
        longPressRow(lists, "milk");
        // The long press removes the to-do item at once, without a confirmation dialog.
        assertEquals("Office\ncall Bob\n", screen(lists));
        run(view, "action", "todo_add", "text", "bread");
        // The lists do not pick up the item added after they opened until view_refresh rebuilds
        // them.
        run(lists, "action", "view_refresh");
        assertEquals("Office\ncall Bob\nbread\n", screen(lists));
    }
}
