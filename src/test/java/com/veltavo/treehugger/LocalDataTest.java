/*
 * Robolectric tests for the local SQL-backed feeds. They cover the launch update and sorting,
 * combined and replaced filters, cursor moves, saved query state, distance sort, saved
 * preferences, the favorites filter, pattern-split to-dos and update status. Most steps drive a
 * feed through script actions and check its current results through column. Some tests reach the
 * LocalDataSource's database directly to add rows, tables or meta data, then requery through the
 * feed's query manager.
 */
package com.veltavo.treehugger;

import static com.veltavo.treehugger.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.veltavo.treehugger.datasource.QueryResults;
import com.veltavo.treehugger.datasource.local.LocalDataSource;
import com.veltavo.treehugger.datasource.local.LocalQueryMgr;
import com.veltavo.treehugger.managers.DictMgr;
import com.veltavo.treehugger.models.other.DataSourcePath;
import com.veltavo.treehugger.models.other.ToDoItem;
import com.veltavo.treehugger.util.Template;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class LocalDataTest {

    /**
     * Collects one column from every row of the feed's current results, in row order, as
     * List.toString text such as "[a, b]". Assertions therefore check order as well as content,
     * and an empty result gives "[]".
     */
    private static String column(String feed, String column) {
        QueryResults results = queryMgr(feed).getCurrentQueryResults();
        ArrayList<String> values = new ArrayList<String>();
        for (int i = 0; i < results.getCount(); i++) values.add(results.getRowAtIndex(i).getObjectForKey(column));
        return values.toString();
    }

    @Test
    public void launchUpdatesFromTheServerAndSortsTheArticlesByDateNewestFirst() {
        start();
        // The dates are year-month-day strings, so newest-first text order is also date order.
        assertEquals("[2011-06-01, 2011-05-06, 2011-05-05, 2011-05-04, 2011-05-03, 2011-05-02, 2011-05-01, 2011-04-30, 2011-04-28]",
                column("/711/article", "date"));
        // The sort is addressed through the data source's name and not its id, yet it changes the
        // /711 feed, so both paths reach the same query manager. A desc_sort of 0 sorts titles
        // ascending.
        run(start(), "action", "db_sort", "feed", "/hugger_authors/article", "field", "/711/article/title", "desc_sort", "0");
        assertTrue(column("/711/article", "title").startsWith("[Bikes outsell cars in Copenhagen, Composting"));
    }

    @Test
    public void filtersNarrowAndClearingRestores() {
        AppViewControllerActivity view = open("2380");
        run(view, "action", "db_filter", "feed", "/711/author", "field", "/711/author/name", "criteria", "LIKE \"J%\"");
        run(view, "action", "db_filter", "feed", "/711/author", "field", "/711/author/name", "criteria", "LIKE \"%e%\"");
        // Filters on one field combine. Names starting with J that also contain an e leave three
        // of the six authors.
        assertEquals("[Joanna Green, John Leaf, Jonas Reed]", column("/711/author", "name"));
        // A replacement drops the field's earlier filters.
        run(view, "action", "db_filter", "feed", "/711/author", "field", "/711/author/name", "criteria", "= 'Bob Fern'", "replacement", "1");
        assertEquals("[Bob Fern]", column("/711/author", "name"));
        run(view, "action", "db_filter_clear", "feed", "/711/author", "field", "/711/author/name");
        assertEquals(6, queryMgr("/711/author").getCurrentQueryResults().getCount());
        run(view, "action", "db_filter", "feed", "/711/article", "field", "/711/article/author", "criteria", "= 'John Leaf'");
        // An empty field clears every filter on the feed, which brings back all nine articles.
        run(view, "action", "db_filter_clear", "feed", "/711/article", "field", "");
        assertEquals(9, queryMgr("/711/article").getCurrentQueryResults().getCount());
    }

    @Test
    public void cursorScriptsMoveTheRowThatTemplatesRead() throws Exception {
        // A remote source that is defined but never fetched gives the last check a feed without
        // results.
        define("<dataSource id='790' name='never_fetched' type='remote' url='http://localhost:8089/none.xml'>"
                + "<table name='item' path='/none/item'><field name='title' path='title' /></table></dataSource>");
        AppViewControllerActivity view = open("2380");
        String name = "[[ds:/711/author/name]]";
        run(view, "action", "db_goto_last", "feed", "/711/author");
        assertEquals("Maria Stone", Template.expand(name));
        run(view, "action", "db_goto_next", "feed", "/711/author");
        // Moving next from the last row wraps to the first row, and moving previous from the first
        // wraps back to the last.
        assertEquals("Alice Moss", Template.expand(name));
        run(view, "action", "db_goto_previous", "feed", "/711/author");
        assertEquals("Maria Stone", Template.expand(name));
        run(view, "action", "db_goto_first", "feed", "/711/author");
        assertEquals("Alice Moss", Template.expand(name));
        run(view, "action", "db_goto_random", "feed", "/711/author");
        // A random move picks some row, so the check only requires the expanded name to be one of
        // the feed's names.
        assertTrue(column("/711/author", "name").contains(Template.expand(name)));
        // A feed with no results yet: nothing moves.
        assertTrue(run(view, "action", "db_goto_random", "feed", "/never_fetched/item"));
    }

    @Test
    public void savedQueryStateComesBackAndRefreshRequeries() {
        AppViewControllerActivity view = open("2380");
        run(view, "action", "db_filter", "feed", "/711/author", "field", "/711/author/name", "criteria", "LIKE 'M%'");
        run(view, "action", "db_save", "feed", "/711/author");
        run(view, "action", "db_filter_clear", "feed", "/711/author", "field", "");
        assertEquals(6, queryMgr("/711/author").getCurrentQueryResults().getCount());
        // Restoring brings back the LIKE 'M%' filter saved before the clear, which leaves one
        // author.
        run(view, "action", "db_restore", "feed", "/711/author");
        assertEquals("[Maria Stone]", column("/711/author", "name"));
        LocalDataSource source = (LocalDataSource) queryMgr("/711/author").getDatasource();
        source.getDatabase().executeSQL("INSERT INTO author VALUES ('Mona Vine')");
        // The inserted name also matches 'M%', and db_refresh requeries, so the new row appears
        // after the existing one.
        run(view, "action", "db_refresh", "feed", "/711/author");
        assertEquals("[Maria Stone, Mona Vine]", column("/711/author", "name"));
    }

    @Test
    public void distanceSortOrdersByTheDeviceLocation() {
        open("2380");
        LocalDataSource source = (LocalDataSource) queryMgr("/711/author").getDatasource();
        // The table goes into the author source's own database and is registered as a primary
        // table, so the path /711/place resolves to it.
        source.getDatabase().executeSQL("CREATE TABLE place (name TEXT, latitude TEXT, longitude TEXT)");
        source.getDatabase().executeSQL("INSERT INTO place VALUES ('Oslo', '59.9', '10.7'), ('Rome', '41.9', '12.5'), ('Paris', '48.9', '2.4')");
        java.util.HashMap<String, String> attributes = new java.util.HashMap<String, String>();
        attributes.put("name", "place");
        com.veltavo.treehugger.datasource.local.LocalPrimaryTable table = new com.veltavo.treehugger.datasource.local.LocalPrimaryTable(attributes);
        source.addPrimaryTable(table);
        DictMgr.getInstance().setDictValue(DictMgr.DEVICE_LATITUDE_DICT_KEY, "48.1");
        DictMgr.getInstance().setDictValue(DictMgr.DEVICE_LONGITUDE_DICT_KEY, "11.6");
        LocalQueryMgr places = (LocalQueryMgr) queryMgr("/711/place");
        // A false flag sorts nearest first from the device position set just above, and true
        // reverses the order. Oslo, the farthest of the three, therefore moves from last to first.
        places.setSortField(new DataSourcePath("/711/place/distance"), false);
        assertEquals("[Paris, Rome, Oslo]", column("/711/place", "name"));
        places.setSortField(new DataSourcePath("/711/place/distance"), true);
        assertEquals("[Oslo, Rome, Paris]", column("/711/place", "name"));
    }

    @Test
    public void savedPreferenceSurvivesARestart() {
        AppViewControllerActivity view = open("2600");
        run(view, "action", "dict_add", "key", "vidquality", "value", "high");
        run(view, "action", "pref_save", "key", "vidquality");
        // Only the dictionary entry is removed, so the value that loadPreferences brings back must
        // come from the saved preference.
        DictMgr.getInstance().removeDictValueForKey("vidquality");
        DictMgr.getInstance().loadPreferences();
        assertEquals("high", DictMgr.getInstance().getDictValueForKey("vidquality"));
        run(view, "action", "dict_clear", "key", "vidquality");
        // Saving after dict_clear removes the stored preference, so the reload leaves the key
        // unset.
        run(view, "action", "pref_save", "key", "vidquality");
        DictMgr.getInstance().loadPreferences();
        assertNull(DictMgr.getInstance().getDictValueForKey("vidquality"));
    }

    @Test
    public void favoritesFilterAndToDoPatternSplit() {
        clearSavedRecords();
        AppViewControllerActivity view = open("2380");
        run(view, "action", "db_goto_last", "feed", "/711/author");
        // The same last row is saved twice, once through the source name and once through its id.
        // Under the favorites filter it still appears only once.
        run(view, "action", "fave_add", "feed", "/hugger_authors/author");
        run(view, "action", "fave_add", "feed", "/711/author");
        ((LocalQueryMgr) queryMgr("/711/author")).setFavoritesFilter(true);
        assertEquals("[Maria Stone]", column("/711/author", "name"));
        run(view, "action", "db_filter_clear", "feed", "/711/author", "field", "");
        // Clearing with an empty field also lifts the favorites filter, so all six authors return.
        assertEquals(6, queryMgr("/711/author").getCurrentQueryResults().getCount());

        // Each match of the pattern becomes one item: "milk", " eggs" and " bread". The empty text
        // between the two commas has no match, so it adds no item.
        run(view, "action", "todo_add", "text", "milk, eggs,, bread", "pattern", "([^,]+)");
        ArrayList<?> items = new ToDoItem().queryByExample();
        assertEquals(3, items.size());
        // The second item is stored as "eggs", without the space it had after the comma in the
        // input.
        assertEquals("eggs", ((ToDoItem) items.get(1)).getName());
    }

    @Test
    public void updateRunsOnceAndRefuseAfterStaysInForce() {
        open("2380");
        LocalDataSource source = (LocalDataSource) queryMgr("/711/article").getDatasource();
        assertEquals(LocalDataSource.DataSourceUpdateStatus.SUCEEDED, source.getUpdateStatus());
        source.update();
        // A second update right after the launch update finds nothing new and reports the
        // unchanged status.
        assertEquals(LocalDataSource.DataSourceUpdateStatus.UNCHAGED, source.getUpdateStatus());
        // Data past refuseAfter that did not update is refused.
        source.getDatabase().executeSQL("INSERT INTO __meta_data VALUES ('refuseAfter', '24')");
        source.openDatabase();
        source.update();
        // After the refused update the source holds no database, so the refreshed query returns
        // zero rows.
        assertNull(source.getDatabase());
        queryMgr("/711/article").refresh();
        assertEquals(0, queryMgr("/711/article").getCurrentQueryResults().getCount());
    }
}
