/*
 * Checks the bar, panel, input and tab blocks by the screens they produce. Most tests insert
 * test-only blocks into the app definition with define, open the declared view t1, t2 or t3, and
 * then act through clicks, editor actions and scripts. Results are read from the shown text,
 * dialogs, dictionary keys and widget state. The date test changes the default time zone and
 * restores it in a finally block.
 */
package com.veltavo.treehugger;

import static com.veltavo.treehugger.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;

import com.veltavo.treehugger.managers.DictMgr;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class BarsTest {

    @Test
    public void titleBarShareOpensTheSheetWhoseButtonsRunTheirHandlers() {
        AppViewControllerActivity home = open("2367");
        // The title bar's Share button opens a dialog sheet rather than a new view.
        findText(home.getWindow().getDecorView(), "Share").performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        View sheetView = sheet.getWindow().getDecorView();
        // The sheet lists its two share actions and then Cancel, in that order.
        assertEquals("Email this story\nMore ways to share\nCancel\n", screenText(sheetView));
        findText(sheetView, "Cancel").performClick();
        // Cancel only dismisses the sheet; no view is started.
        assertTrue(!sheet.isShowing());
        findText(home.getWindow().getDecorView(), "Share").performClick();
        // A fresh sheet is opened because the first one was dismissed.
        findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "More ways to share").performClick();
        // That button's handler opens view 2597.
        assertEquals("2597", follow(home).getESView().getViewID());
    }

    @Test
    public void titleBarTitleShowsWholeAfterARefresh() throws Exception {
        define("<block id='9550' type='titleBar' titleText='Hello [[dict:who]]' />"
                + "<view id='t1'><segment anchor='top' blocks='9550' /></view>");
        AppViewControllerActivity view = open("t1");
        // The title's template names a key that is set only after the view is built.
        run(view, "action", "dict_add", "key", "who", "value", "Kimberly");
        run(view, "action", "block_refresh", "block", "9550");
        android.widget.TextView title = (android.widget.TextView) findText(view.getWindow().getDecorView(), "Hello Kimberly");
        // After the refresh the title is at least as wide as its new text, so the longer title is
        // not cut to the width of its first draw.
        assertTrue(title.getWidth() >= title.getPaint().measureText("Hello Kimberly"));
    }

    @Test
    public void searchBarNarrowsTheAuthors() {
        AppViewControllerActivity authors = open("2380");
        // The search field is the only shown empty text at this point, so findText with "" returns
        // it.
        EditText search = (EditText) findText(authors.getWindow().getDecorView(), "");
        search.setText("Jo");
        // The search action stores the text under author_search and reloads the list with it.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle();
        assertEquals("Jo", DictMgr.getInstance().getDictValueForKey("author_search"));
        // Only the three authors beginning with Jo remain, each row followed by its › line.
        assertEquals("Authors\nShare\nJo\nJoanna Green\n›\nJohn Leaf\n›\nJonas Reed\n›\n", screenText(authors.getWindow().getDecorView()));
        search.setText("");
        // Searching with an empty field brings back the whole list, from Alice Moss to Maria
        // Stone.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle();
        assertTrue(screenText(authors.getWindow().getDecorView()).contains("Alice Moss\n›\nBob Fern\n›\nJoanna Green\n›\nJohn Leaf\n›\nJonas Reed\n›\nMaria Stone\n"));
    }

    @Test
    public void panelsContainersAndInputsShowWhatTheirAttributesGive() throws Exception {
        define("<block id='901' type='text' text='First' font='Helvetica,14,#000000' />"
                + "<block id='902' type='text' text='Second' font='Helvetica,14,#000000' />"
                + "<block id='903' type='blockList' scrollEnabled='1'><setting block='901' blockHeight='30' /><setting block='902' /></block>"
                + "<block id='904' type='container' block='901' />"
                + "<block id='905' type='horizontalPanel'><setting block='902' width='50%' /><setting block='906' /></block>"
                + "<block id='906' type='unimplemented' />"
                + "<block id='907' type='toolbar' alignment='Center'><setting caption='Save' /><setting caption='Open' /></block>"
                + "<block id='908' type='textInput' resultKey='nick' placeholder='Nickname' />"
                + "<block id='909' type='formInput'><setting prompt='Name' key='form_name' type='text' required='1' />"
                + "<setting prompt='Stars' key='form_stars' type='rating' descriptor='4' />"
                + "<setting prompt='Topic' key='form_topic' type='list' descriptor='/hugger_categories/item&#10;[[ds:/hugger_categories/item/title]]' /></block>"
                + "<block id='910' type='verticalSizer' parentBlock='902' width='100' />"
                + "<view id='t1'><segment anchor='top' blocks='903 904 905' /><segment anchor='middle' blocks='907 908 909 910' /></view>");
        AppViewControllerActivity view = open("t1");
        String screen = screenText(view.getWindow().getDecorView());
        // The blockList shows First and Second, the container shows 901 (First), and the panel
        // shows Second and the unimplemented block's placeholder; the toolbar's two captions
        // follow.
        assertTrue(screen, screen.startsWith("First\nSecond\nFirst\nSecond\nunimplemented\nSave\nOpen\n"));
        run(view, "action", "container_set_block", "container", "904", "block", "902");
        // container_set_block swaps 904's content to 902, so the third line becomes Second as
        // well.
        assertTrue(screenText(view.getWindow().getDecorView()).startsWith("First\nSecond\nSecond\nSecond\n"));

        // The bars above all hold text and a placeholder is not text, so the first empty text on
        // screen is the nickname input.
        EditText nick = (EditText) findText(view.getWindow().getDecorView(), "");
        // One press of Enter on the empty field asks once for some text.
        int shown = ShadowDialog.getShownDialogs().size();
        nick.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_ENTER));
        nick.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_ENTER));
        // Down and up together make one press, so exactly one more dialog is shown.
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
        nick.setText("Ann");
        // The done action stores the text under the block's resultKey, nick.
        nick.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("Ann", DictMgr.getInstance().getDictValueForKey("nick"));

        View submit = findText(view.getWindow().getDecorView(), "Submit");
        submit.performClick();
        // The name field is required, so submitting while it is empty stores nothing under
        // form_name.
        assertNull(DictMgr.getInstance().getDictValueForKey("form_name"));
        // In this form's layout, child 1 of the Submit button's parent is the name field.
        EditText name = (EditText) ((android.view.ViewGroup) submit.getParent()).getChildAt(1);
        name.setText("Ann Lee");
        submit.performClick();
        assertEquals("Ann Lee", DictMgr.getInstance().getDictValueForKey("form_name"));
        // An untouched rating is stored as the empty string rather than left absent.
        assertEquals("", DictMgr.getInstance().getDictValueForKey("form_stars"));
        // The rating is as wide as its four stars; the list shows the rows of its remote source once they come.
        android.widget.RatingBar stars = find(view.getWindow().getDecorView(), android.widget.RatingBar.class);
        assertTrue(stars.getWidth() < ((View) stars.getParent()).getWidth());
        android.widget.Spinner topics = find(view.getWindow().getDecorView(), android.widget.Spinner.class);
        // The six topic rows arrive from the remote source; waitFor polls until the spinner holds
        // them all.
        waitFor(() -> topics.getCount() == 6);
        assertEquals("Business & Politics", topics.getItemAtPosition(0));
        submit.performClick();
        // Submit stores the selected row's expanded title, the first row here, under form_topic.
        assertEquals("Business & Politics", DictMgr.getInstance().getDictValueForKey("form_topic"));
    }

    @Test
    public void dateBarStepsDaysWithinItsRange() throws Exception {
        // A zone whose calendar day is not GMT's now: the bar names and stores the local day.
        java.util.TimeZone zone = java.util.TimeZone.getDefault();
        // When GMT is at noon or later, Kiritimati (UTC+14) is already on the next day; before
        // noon, Etc/GMT+12 (UTC-12 under the POSIX sign rule) is still on the previous day. For
        // example, 15:00 GMT is 05:00 the next day in Kiritimati, and 09:00 GMT is 21:00 the day
        // before in Etc/GMT+12.
        boolean lateInGmt = java.util.Calendar.getInstance(java.util.TimeZone.getTimeZone("GMT")).get(java.util.Calendar.HOUR_OF_DAY) >= 12;
        java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone(lateInGmt ? "Pacific/Kiritimati" : "Etc/GMT+12"));
        try {
            define("<block id='920' type='dateBar' dictionaryKey='day' maximumPastDays='2' maximumFutureDays='0' />"
                    + "<view id='t2'><segment anchor='top' blocks='920' /></view>");
            AppViewControllerActivity view = open("t2");
            View today = findText(view.getWindow().getDecorView(), "Today");
            android.view.ViewGroup bar = (android.view.ViewGroup) today.getParent();
            // Its light title and arrows on a dark bar of its own, with no fill given.
            assertNotNull(bar.getBackground());
            // The bar's children are the previous arrow, the title and the next arrow, in that
            // order.
            ImageButton previous = (ImageButton) bar.getChildAt(0);
            ImageButton next = (ImageButton) bar.getChildAt(2);
            // maximumFutureDays is 0, so next is disabled while the bar is on today.
            assertTrue(!next.isEnabled());
            previous.performClick();
            assertEquals("Yesterday", ((android.widget.TextView) today).getText());
            previous.performClick();
            // The expected day is worked out in the changed default zone, which is the zone whose
            // day the bar shows.
            java.util.Calendar day = java.util.Calendar.getInstance();
            day.add(java.util.Calendar.DAY_OF_MONTH, -2);
            assertEquals(new java.text.SimpleDateFormat("EEEE MMMM d", java.util.Locale.US).format(day.getTime()), ((android.widget.TextView) today).getText());
            assertEquals(new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US).format(day.getTime()), DictMgr.getInstance().getDictValueForKey("day"));
            // Two steps back reach maximumPastDays, so previous is now disabled.
            assertTrue(!previous.isEnabled());
            next.performClick();
            next.performClick();
            // Two steps forward return the bar to today.
            assertEquals("Today", ((android.widget.TextView) today).getText());
        } finally {
            // Restoring the zone leaves later tests in the same process on their usual default.
            java.util.TimeZone.setDefault(zone);
        }
    }

    @Test
    public void tabBarButtonRowAndTabbedContainerShowTheirSettings() throws Exception {
        define("<block id='921' type='tabBar' height='49' selectedButton='2'>"
                + "<setting image='tab_home.png' caption='One' /><setting image='tab_latest.png' caption='Two' /></block>"
                + "<block id='922' type='buttonRow'><setting image='tab_home.png' /><setting image='tab_latest.png' /></block>"
                + "<block id='923' type='text' text='Inside' font='Helvetica,14,#000000' />"
                + "<block id='924' type='tabbedContainer'><setting label='Stories' block='923' /><setting label='More' block='901' /></block>"
                + "<block id='901' type='text' text='Second tab' font='Helvetica,14,#000000' />"
                + "<block id='925' type='empty' /><block id='926' type='slotMachine' />"
                + "<view id='t3'><segment anchor='top' blocks='921 922 925 926' /><segment anchor='middle' blocks='924' /></view>");
        AppViewControllerActivity view = open("t3");
        // selectedButton is one-based, so 2 selects tab index 1.
        android.widget.TabHost tabs = (android.widget.TabHost) view.getWindow().getDecorView().findViewById(android.R.id.tabhost);
        assertEquals(1, tabs.getCurrentTab());
        tabs.setCurrentTab(0);
        // Changing tab logs the setting's caption and its zero-based index under that tag.
        assertTrue(lastLog("FlurryAgent").startsWith("tab {caption=One, index=0"));
        String screen = screenText(view.getWindow().getDecorView());
        assertTrue(screen, screen.contains("Stories\nMore\nInside\n"));
        // Tapping the tabbed container's More label swaps its content to block 901, which is
        // redefined here as Second tab.
        findText(view.getWindow().getDecorView(), "More").performClick();
        screen = screenText(view.getWindow().getDecorView());
        assertTrue(screen, screen.contains("Stories\nMore\nSecond tab\n"));
        // These blocks show no text to read, so the test only checks that each has a controller.
        for (String id : new String[] {"922", "925", "926", "924"}) assertNotNull(id, view.getControllerForBlock(id));
        // With no selected button, a refresh keeps the tab the user is on: tapping it again selects it.
        define("<block id='927' type='tabBar' height='49' selectedButtonReselects='1'>"
                + "<setting image='tab_home.png' caption='One' /><setting image='tab_latest.png' caption='Two' /></block>"
                + "<view id='t2'><segment anchor='top' blocks='927' /></view>");
        // 927 sets no selectedButton, so only the user's own tap picks a tab in this view.
        view = open("t2");
        tabs = (android.widget.TabHost) view.getWindow().getDecorView().findViewById(android.R.id.tabhost);
        tabs.getTabWidget().getChildTabViewAt(1).performClick();
        run(view, "action", "block_refresh", "block", "927");
        // After the refresh the second tab is still current, and because of
        // selectedButtonReselects, tapping it again logs a selection.
        tabs.getTabWidget().getChildTabViewAt(1).performClick();
        assertTrue(lastLog("FlurryAgent"), lastLog("FlurryAgent").startsWith("tab {caption=Two, index=1"));
    }
}
