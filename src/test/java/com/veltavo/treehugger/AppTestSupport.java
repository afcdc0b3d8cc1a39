/*
 * Shared helpers for the Robolectric tests: they launch or open activities, wait for the
 * background update and for the main looper, run scripts built from key/value pairs, and read or
 * tap the view tree by its shown text. Work posted to the main looper runs only when a test
 * advances it, so the helpers idle after acting; follow, run and tapRow do this for the caller.
 * define inserts extra XML into the bundled app definition and merges the parsed parts into the
 * live App, so tests can build views from blocks they declare.
 */
package com.veltavo.treehugger;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veltavo.treehugger.datasource.QueryMgr;
import com.veltavo.treehugger.models.blocks.Block;
import com.veltavo.treehugger.models.other.App;
import com.veltavo.treehugger.models.parsers.AppXmlParser;
import com.veltavo.treehugger.models.other.DataSourcePath;
import com.veltavo.treehugger.models.other.scripts.Script;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

/** Starts the app as the launcher does and walks it as a user would. */
final class AppTestSupport {
    private AppTestSupport() {
    }

    /** The app's start: the launcher activity, then the first view it opens once the start's update has run. */
    static AppViewControllerActivity start() {
        AppViewControllerActivity launcher = Robolectric.buildActivity(AppViewControllerActivity.class).setup().get();
        // The wait comes before the first view is built, so that view opens only after the update
        // status has left NONE.
        awaitUpdate();
        return follow(launcher);
    }

    /** Waits for the update from the update server that the start runs in the background. */
    private static void awaitUpdate() {
        com.veltavo.treehugger.datasource.local.LocalDataSource source = (com.veltavo.treehugger.datasource.local.LocalDataSource)
                AppResource.getInstance().getApp().getDataSourceByDataSourceID("711");
        try {
            // Any status other than NONE ends the wait, whichever value the status moved to.
            waitFor(() -> source.getUpdateStatus() != com.veltavo.treehugger.datasource.local.LocalDataSource.DataSourceUpdateStatus.NONE);
        } catch (InterruptedException e) {
            // Rethrown unchecked so that callers such as start need no throws clause.
            throw new AssertionError(e);
        }
    }

    /** The activity that the given one started last. */
    static AppViewControllerActivity follow(AppViewControllerActivity from) {
        // Idling first runs the queued work that calls startActivity; without it the intent may
        // not be recorded yet.
        idle();
        // getNextStartedActivity removes the intent it returns, so a second follow on the same
        // activity yields the next activity started after it.
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) throw new AssertionError("no view was opened");
        // setup and visible attach the new activity's window and show it, so its views can be
        // measured and read.
        return Robolectric.buildActivity(AppViewControllerActivity.class, next).setup().visible().get();
    }

    static AppViewControllerActivity open(String viewID) {
        // Calling init here lets a test open a view directly, without going through the launcher.
        AppResource.getInstance().init(RuntimeEnvironment.getApplication());
        awaitUpdate();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppViewControllerActivity.class).putExtra("view", viewID);
        return Robolectric.buildActivity(AppViewControllerActivity.class, intent).setup().visible().get();
    }

    /** Adds the blocks, views and new data sources of a definition made for a check to the app's own. */
    static void define(String xml) throws Exception {
        AppResource.getInstance().init(RuntimeEnvironment.getApplication());
        App app = AppResource.getInstance().getApp();
        // Scanner with the \A delimiter returns the whole asset as one token; the extra XML goes
        // just before the closing tag, so it parses together with the app's own blocks and sources
        // it may refer to.
        String definition = new java.util.Scanner(RuntimeEnvironment.getApplication().getAssets().open(AppResource.APP_DEFINITION), "UTF-8")
                .useDelimiter("\\A").next().replace("</app>", xml + "</app>");
        App extra = new AppXmlParser().parse(new java.io.ByteArrayInputStream(definition.getBytes("UTF-8")));
        // A block replaces any block with the same ID, so a test may redefine an existing block
        // such as 901.
        for (Block block : extra.getBlocksByIdList()) app.putBlock(block);
        for (com.veltavo.treehugger.datasource.DataSource source : extra.getDataSources().values()) {
            // The parsed definition repeats every source of the app, so only new IDs are added;
            // the live source and its state are kept for IDs that already exist.
            if (app.getDataSourceByDataSourceID(source.getDataSourceID()) == null) app.putDataSource(source);
        }
        // Only views t1, t2 and t3 are copied, so tests must use those IDs for the views they
        // declare.
        for (String id : new String[] {"t1", "t2", "t3"}) {
            if (extra.getViewByViewID(id) != null) app.putView(extra.getViewByViewID(id));
        }
    }

    /**
     * Deletes the kept records: their databases are opened once for the whole run, so records of
     * an earlier test are still there.
     */
    static void clearSavedRecords() {
        AppResource.getInstance().init(RuntimeEnvironment.getApplication());
        for (com.veltavo.treehugger.Database.ManagedDatabaseObject example : new com.veltavo.treehugger.Database.ManagedDatabaseObject[] {
                new com.veltavo.treehugger.models.other.ESLocation(), new com.veltavo.treehugger.models.other.ToDoItem(),
                new com.veltavo.treehugger.models.other.ToDoItemOrder(), new com.veltavo.treehugger.models.other.Favorite()}) {
            // Every record that the blank example's queryByExample returns is deleted, one by one.
            for (Object record : example.queryByExample()) ((com.veltavo.treehugger.Database.ManagedDatabaseObject) record).delete();
        }
    }

    /** Runs the main thread's work, frames (layout) included. */
    static void idle() {
        // Advances the main looper by 100 ms, running the tasks that fall due and the posted
        // frames.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
    }

    /** Runs the main thread until the condition holds, for up to ten seconds. */
    static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // 200 passes of 50 ms make the ten seconds; on timeout it returns without failing, and the
        // caller's next assertion reports the state.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            // The real sleep lets background threads progress, and each idle then runs what they
            // posted to the main thread.
            Thread.sleep(50);
            idle();
        }
    }

    static void waitForText(View root, String text) throws InterruptedException {
        waitFor(() -> screenText(root).contains(text));
    }

    /** The last line logged under the tag. */
    static String lastLog(String tag) {
        java.util.List<org.robolectric.shadows.ShadowLog.LogItem> logs = org.robolectric.shadows.ShadowLog.getLogsForTag(tag);
        // Needs at least one entry under the tag.
        return logs.get(logs.size() - 1).msg;
    }

    /** The first view of the type in the tree. */
    static <T extends View> T find(View view, Class<T> type) {
        // Searches depth first and checks the root before its children; null means no view of the
        // type anywhere in the tree.
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    static QueryMgr queryMgr(String path) {
        // Resolves a path such as /711/author to the QueryMgr that serves it.
        return AppResource.getQueryMgrWithDataSourcePath(new DataSourcePath(path));
    }

    /** One script of the app definition's kind. */
    static Script script(String... keysAndValues) {
        HashMap<String, String> dict = new HashMap<String, String>();
        // Arguments alternate key and value, so their count must be even.
        for (int i = 0; i < keysAndValues.length; i += 2) dict.put(keysAndValues[i], keysAndValues[i + 1]);
        return Script.getScriptWithDict(dict);
    }

    /** Runs one script of the app definition's kind, then the main thread's work. */
    static boolean run(AppViewControllerActivity activity, String... keysAndValues) {
        // exec's result is taken before idling, so it reflects the script itself and not the work
        // it posted.
        boolean done = script(keysAndValues).exec(activity);
        idle();
        return done;
    }

    /** The shown text of the view tree, one line per text, in order. */
    static String screenText(View view) {
        StringBuilder text = new StringBuilder();
        collect(view, text);
        return text.toString();
    }

    private static void collect(View view, StringBuilder text) {
        // A hidden view hides its whole subtree; both INVISIBLE and GONE are skipped.
        if (view.getVisibility() != View.VISIBLE) return;
        // Buttons and edit fields are TextViews too, so captions and typed text appear; an empty
        // text adds no line.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) text.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), text);
        }
    }

    /** The first shown view with exactly this text. */
    static View findText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        // With the text "", this matches the first visible TextView whose text is empty, which
        // tests use to find an empty input field.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Taps a row of a list by its text: the list's item click. */
    static void tapRow(View root, String text) {
        View v = findText(root, text);
        if (v == null) throw new AssertionError("no row " + text + " in\n" + screenText(root));
        while (!(v.getParent() instanceof android.widget.AdapterView)) v = (View) v.getParent();
        android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) v.getParent();
        int position = list.getPositionForView(v);
        // The position also serves as the item ID passed to the click listener.
        list.performItemClick(v, position, position);
        idle();
    }
}
