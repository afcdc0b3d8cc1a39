/*
 * Builds the step lists that run for named UI events. Each step is written as a string-keyed map
 * and turned into a Script by Script.getScriptWithDict. Callers go through getEventScript, which
 * finds a public static method whose name equals the event identifier and invokes it by
 * reflection. Each handler's name is therefore its lookup key and must stay public, static and
 * without parameters. Every handler creates a new list and a new map per step, so no state is
 * shared between calls and a caller may change the list it gets back. Handlers are tied to one
 * another through shared ids: action sheet block 15620, list block 14393 and the dictionary key
 * url.
 */
package com.veltavo.treehugger.models.other.scripts;

import com.veltavo.treehugger.managers.LogMgr;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;

public final class ESEventScripts {

    /**
     * Resolves identifier with Class.getMethod, which matches only a public method of that name
     * with no parameters. It calls the match with a null receiver, which works because every
     * handler here is static. For example, "appSwitch3" resolves to appSwitch3 and returns a
     * one-element list whose step targets view 2369. An unknown name makes getMethod throw
     * NoSuchMethodException, and a null name makes it throw NullPointerException. Both are logged
     * and rethrown, so a failed lookup never comes back as an empty list.
     */
    public static ArrayList<Script> getEventScript(String identifier) throws Exception {
        Method method;
        try {
            // getEventScript itself takes a String parameter and addIfNotNull is private, so
            // neither can be reached through this lookup.
            method = ESEventScripts.class.getMethod(identifier);
            if (method != null) {
                // The cast is unchecked, and the handler's own list is passed straight back. An
                // exception thrown inside a handler's body reaches the catch below wrapped in
                // InvocationTargetException, so that wrapper, not the inner exception, is what
                // gets logged and thrown.
                return (ArrayList<Script>) method.invoke(null);
            }
        } catch (Exception e) {
            // Logs under the simple class name before rethrowing, so the failure is recorded here
            // even if the caller later swallows it.
            LogMgr.error(ESEventScripts.class.getSimpleName(), e);
            throw e;
        }

        return null;
    }

    /**
     * Drops a null result from Script.getScriptWithDict, so a map for which it returns null
     * removes only that one step and keeps the rest. The list keeps the order steps were added in;
     * it can end up empty but is never null.
     */
    private static void addIfNotNull(ArrayList<Script> scripts, Script script) {
        if (script != null) {
            scripts.add(script);
        }
    }

    /**
     * One view_change step to view 2367 with transition none and no history mode. appSwitch0
     * through appSwitch4 target views 2367, 2372, 2368, 2369 and 2382 in that order.
     * blockTabs0Tap0 through blockTabs0Tap4 use the same mapping, so changing a target in one set
     * needs the same change in the other.
     */
    public final static ArrayList<Script> appSwitch0() throws Exception {
        ArrayList<Script> scripts = new ArrayList<Script>();

        HashMap<String, String> scriptData = new HashMap<String, String>();

        scriptData.put("action", "view_change");
        scriptData.put("condition", "");
        scriptData.put("duration", "");
        scriptData.put("history", "");
        scriptData.put("transition", "none");
        scriptData.put("view", "2367");
        scriptData.put("when_value_1", "");
        scriptData.put("when_value_2", "");

        addIfNotNull(scripts, Script.getScriptWithDict(scriptData));

        return scripts;
    }

    /**
     * Same shape as appSwitch0 with view 2372; it matches blockTabs0Tap1.
     */
    public final static ArrayList<Script> appSwitch1() throws Exception {
        ArrayList<Script> scripts = new ArrayList<Script>();

        HashMap<String, String> scriptData = new HashMap<String, String>();

        scriptData.put("action", "view_change");
        scriptData.put("condition", "");
        scriptData.put("duration", "");
        scriptData.put("history", "");
        scriptData.put("transition", "none");
        scriptData.put("view", "2372");
        scriptData.put("when_value_1", "");
        scriptData.put("when_value_2", "");

        addIfNotNull(scripts, Script.getScriptWithDict(scriptData));

        return scripts;
    }

    /**
     * Same shape with view 2368; it matches blockTabs0Tap2.
     */
    public final static ArrayList<Script> appSwitch2() throws Exception {
        ArrayList<Script> scripts = new ArrayList<Script>();

        HashMap<String, String> scriptData = new HashMap<String, String>();

        scriptData.put("action", "view_change");
        scriptData.put("condition", "");
        scriptData.put("duration", "");
        scriptData.put("history", "");
        scriptData.put("transition", "none");
        scriptData.put("view", "2368");
        scriptData.put("when_value_1", "");
        scriptData.put("when_value_2", "");

        addIfNotNull(scripts, Script.getScriptWithDict(scriptData));

        return scripts;
    }

    /**
     * Same shape with view 2369; it matches blockTabs0Tap3.
     */
    public final static ArrayList<Script> appSwitch3() throws Exception {
        ArrayList<Script> scripts = new ArrayList<Script>();

        HashMap<String, String> scriptData = new HashMap<String, String>();

        scriptData.put("action", "view_change");
        scriptData.put("condition", "");
        scriptData.put("duration", "");
        scriptData.put("history", "");
        scriptData.put("transition", "none");
        scriptData.put("view", "2369");
        scriptData.put("when_value_1", "");
        scriptData.put("when_value_2", "");

        addIfNotNull(scripts, Script.getScriptWithDict(scriptData));

        return scripts;
    }

    /**
     * Same shape with view 2382; it matches blockTabs0Tap4.
     */
    public final static ArrayList<Script> appSwitch4() throws Exception {
        ArrayList<Script> scripts = new ArrayList<Script>();

        HashMap<String, String> scriptData = new HashMap<String, String>();

        scriptData.put("action", "view_change");
        scriptData.put("condition", "");
        scriptData.put("duration", "");
        scriptData.put("history", "");
        scriptData.put("transition", "none");
        scriptData.put("view", "2382");
        scriptData.put("when_value_1", "");
        scriptData.put("when_value_2", "");

        addIfNotNull(scripts, Script.getScriptWithDict(scriptData));

        return scripts;
    }

    /**
     * Two steps in this order: a db_sort over feed /711/article keyed on its date field, then a
     * switch to view 2367. That is the same view that appSwitch0 and blockTabs0Tap0 open.
     */
    public final static ArrayList<Script> appLaunch() throws Exception {
        ArrayList<Script> scripts = new ArrayList<Script>();

        HashMap<String, String> scriptData = new HashMap<String, String>();

        // Every value in these maps is a String, so desc_sort is the text "1", not a number.
        scriptData.put("action", "db_sort");
        scriptData.put("condition", "");
        scriptData.put("desc_sort", "1");
        scriptData.put("feed", "/711/article");
        scriptData.put("field", "/711/article/date");
        scriptData.put("when_value_1", "");
        scriptData.put("when_value_2", "");

        addIfNotNull(scripts, Script.getScriptWithDict(scriptData));

        // Making a fresh map per step, rather than reusing the old one, means the first step's map
        // is never changed after it has been handed to getScriptWithDict.
        scriptData = new HashMap<String, String>();

        // This map holds only action, transition and view. Other view_change steps pass condition,
        // duration, history and the when_value keys explicitly, but getScriptWithDict receives
        // them as absent here.
        scriptData.put("action", "view_change");
        scriptData.put("transition", "none");
        scriptData.put("view", "2367");

        addIfNotNull(scripts, Script.getScriptWithDict(scriptData));

        return scripts;
    }

    /**
     * Builds the same single step as appSwitch0 (view 2367, transition none). Tabs 1 to 4 below
     * mirror appSwitch1 to appSwitch4.
     */
    public final static ArrayList<Script> blockTabs0Tap0() throws Exception {
        ArrayList<Script> scripts = new ArrayList<Script>();

        HashMap<String, String> scriptData = new HashMap<String, String>();

        scriptData.put("action", "view_change");
        scriptData.put("condition", "");
        scriptData.put("duration", "");
        scriptData.put("history", "");
        scriptData.put("transition", "none");
        scriptData.put("view", "2367");
        scriptData.put("when_value_1", "");
        scriptData.put("when_value_2", "");

        addIfNotNull(scripts, Script.getScriptWithDict(scriptData));

        return scripts;
    }

    /**
     * Mirrors appSwitch1: view 2372.
     */
    public final static ArrayList<Script> blockTabs0Tap1() throws Exception {
        ArrayList<Script> scripts = new ArrayList<Script>();

        HashMap<String, String> scriptData = new HashMap<String, String>();

        scriptData.put("action", "view_change");
        scriptData.put("condition", "");
        scriptData.put("duration", "");
        scriptData.put("history", "");
        scriptData.put("transition", "none");
        scriptData.put("view", "2372");
        scriptData.put("when_value_1", "");
        scriptData.put("when_value_2", "");

        addIfNotNull(scripts, Script.getScriptWithDict(scriptData));

        return scripts;
    }

    /**
     * Mirrors appSwitch2: view 2368.
     */
    public final static ArrayList<Script> blockTabs0Tap2() throws Exception {
        ArrayList<Script> scripts = new ArrayList<Script>();

        HashMap<String, String> scriptData = new HashMap<String, String>();

        scriptData.put("action", "view_change");
        scriptData.put("condition", "");
        scriptData.put("duration", "");
        scriptData.put("history", "");
        scriptData.put("transition", "none");
        scriptData.put("view", "2368");
        scriptData.put("when_value_1", "");
        scriptData.put("when_value_2", "");

        addIfNotNull(scripts, Script.getScriptWithDict(scriptData));

        return scripts;
    }

    /**
     * Mirrors appSwitch3: view 2369.
     */
    public final static ArrayList<Script> blockTabs0Tap3() throws Exception {
        ArrayList<Script> scripts = new ArrayList<Script>();

        HashMap<String, String> scriptData = new HashMap<String, String>();

        scriptData.put("action", "view_change");
        scriptData.put("condition", "");
        scriptData.put("duration", "");
        scriptData.put("history", "");
        scriptData.put("transition", "none");
        scriptData.put("view", "2369");
        scriptData.put("when_value_1", "");
        scriptData.put("when_value_2", "");

        addIfNotNull(scripts, Script.getScriptWithDict(scriptData));

        return scripts;
    }

    /**
     * Mirrors appSwitch4: view 2382.
     */
    public final static ArrayList<Script> blockTabs0Tap4() throws Exception {
        ArrayList<Script> scripts = new ArrayList<Script>();

        HashMap<String, String> scriptData = new HashMap<String, String>();

        scriptData.put("action", "view_change");
        scriptData.put("condition", "");
        scriptData.put("duration", "");
        scriptData.put("history", "");
        scriptData.put("transition", "none");
        scriptData.put("view", "2382");
        scriptData.put("when_value_1", "");
        scriptData.put("when_value_2", "");

        addIfNotNull(scripts, Script.getScriptWithDict(scriptData));

        return scripts;
    }

    /**
     * Stores the current hugger_allcategories item's url under the dictionary key url, then pushes
     * view 2498. The dict_add step is added first, so it sits ahead of the view change in the
     * list. The [[ds:...]] text is handed over as written, because nothing in this class expands
     * placeholders.
     */
    public final static ArrayList<Script> blockList14354Tap() throws Exception {
        ArrayList<Script> scripts = new ArrayList<Script>();

        HashMap<String, String> scriptData = new HashMap<String, String>();

        scriptData.put("action", "dict_add");
        scriptData.put("condition", "");
        scriptData.put("key", "url");
        scriptData.put("value", "[[ds:/hugger_allcategories/item/url]]");
        scriptData.put("when_value_1", "");
        scriptData.put("when_value_2", "");

        addIfNotNull(scripts, Script.getScriptWithDict(scriptData));

        scriptData = new HashMap<String, String>();

        scriptData.put("action", "view_change");
        scriptData.put("condition", "");
        scriptData.put("duration", "");
        // history is push here, while the appSwitch and tab handlers leave it empty.
        scriptData.put("history", "push");
        scriptData.put("transition", "none");
        scriptData.put("view", "2498");
        scriptData.put("when_value_1", "");
        scriptData.put("when_value_2", "");

        addIfNotNull(scripts, Script.getScriptWithDict(scriptData));

        return scripts;
    }

    /**
     * Opens action sheet block 15620, whose taps are served by the handlers named
     * blockActionSheet15620Tap0 and blockActionSheet15620Tap1 below. Title bars 15044, 15133,
     * 15145 and 15157 build this identical step.
     */
    public final static ArrayList<Script> blockTitleBar14359TapRight() throws Exception {
        ArrayList<Script> scripts = new ArrayList<Script>();

        HashMap<String, String> scriptData = new HashMap<String, String>();

        scriptData.put("action", "action_sheet");
        scriptData.put("block", "15620");
        scriptData.put("condition", "");
        scriptData.put("when_value_1", "");
        scriptData.put("when_value_2", "");

        addIfNotNull(scripts, Script.getScriptWithDict(scriptData));

        return scripts;
    }

    /**
     * Three steps in this order: clear the filters on /711/author, filter that feed's name field
     * with a LIKE pattern, then refresh block 14393. Block 14393 is the list whose tap handler is
     * blockList14393Tap. The clear step comes first, so the list puts the reset ahead of the new
     * filter and the refresh last.
     */
    public final static ArrayList<Script> blockSearchBar14391Tap() throws Exception {
        ArrayList<Script> scripts = new ArrayList<Script>();

        HashMap<String, String> scriptData = new HashMap<String, String>();

        scriptData.put("action", "db_filter_clear");
        scriptData.put("condition", "");
        scriptData.put("feed", "/711/author");
        scriptData.put("field", "");
        scriptData.put("when_value_1", "");
        scriptData.put("when_value_2", "");

        addIfNotNull(scripts, Script.getScriptWithDict(scriptData));

        scriptData = new HashMap<String, String>();

        scriptData.put("action", "db_filter");
        scriptData.put("condition", "");
        // The criteria puts a trailing % after the author_search dictionary value, and no handler
        // in this class sets that value. If the placeholder were replaced by ab, the criteria
        // would read LIKE "ab%".
        scriptData.put("criteria", "LIKE \"[[dict:author_search]]%\"");
        scriptData.put("feed", "/711/author");
        scriptData.put("field", "/711/author/name");
        scriptData.put("when_value_1", "");
        scriptData.put("when_value_2", "");

        addIfNotNull(scripts, Script.getScriptWithDict(scriptData));

        scriptData = new HashMap<String, String>();

        // The refresh targets the same block 14393 that blockList14393Tap handles taps for, with
        // transition none.
        scriptData.put("action", "block_refresh");
        scriptData.put("block", "14393");
        scriptData.put("condition", "");
        scriptData.put("duration", "");
        scriptData.put("transition", "none");
        scriptData.put("when_value_1", "");
        scriptData.put("when_value_2", "");

        addIfNotNull(scripts, Script.getScriptWithDict(scriptData));

        return scripts;
    }

    /**
     * Filters /711/article to rows whose author field equals the tapped hugger_authors name, then
     * pushes view 2431 with slideRight.
     */
    public final static ArrayList<Script> blockList14393Tap() throws Exception {
        ArrayList<Script> scripts = new ArrayList<Script>();

        HashMap<String, String> scriptData = new HashMap<String, String>();

        scriptData.put("action", "db_filter");
        scriptData.put("condition", "");
        scriptData.put("criteria", "=\"[[ds:/hugger_authors/author/name]]\"");
        scriptData.put("feed", "/711/article");
        scriptData.put("field", "/711/article/author");
        // replacement is "1" here and in blockList14729Tap. The db_filter in
        // blockSearchBar14391Tap has no replacement key.
        scriptData.put("replacement", "1");
        scriptData.put("when_value_1", "");
        scriptData.put("when_value_2", "");

        addIfNotNull(scripts, Script.getScriptWithDict(scriptData));

        scriptData = new HashMap<String, String>();

        scriptData.put("action", "view_change");
        scriptData.put("condition", "");
        scriptData.put("duration", "");
        scriptData.put("history", "push");
        scriptData.put("transition", "slideRight");
        scriptData.put("view", "2431");
        scriptData.put("when_value_1", "");
        scriptData.put("when_value_2", "");

        addIfNotNull(scripts, Script.getScriptWithDict(scriptData));

        return scripts;
    }

    /**
     * Issues the same /711/author clear step that blockSearchBar14391Tap runs before its filter,
     * then pushes view 2380 with pushRight.
     */
    public final static ArrayList<Script> blockTextList14608Tap0() throws Exception {
        ArrayList<Script> scripts = new ArrayList<Script>();

        HashMap<String, String> scriptData = new HashMap<String, String>();

        scriptData.put("action", "db_filter_clear");
        scriptData.put("condition", "");
        scriptData.put("feed", "/711/author");
        scriptData.put("field", "");
        scriptData.put("when_value_1", "");
        scriptData.put("when_value_2", "");

        addIfNotNull(scripts, Script.getScriptWithDict(scriptData));

        scriptData = new HashMap<String, String>();

        scriptData.put("action", "view_change");
        scriptData.put("condition", "");
        scriptData.put("duration", "");
        scriptData.put("history", "push");
        scriptData.put("transition", "pushRight");
        scriptData.put("view", "2380");
        scriptData.put("when_value_1", "");
        scriptData.put("when_value_2", "");

        addIfNotNull(scripts, Script.getScriptWithDict(scriptData));

        return scripts;
    }

    /**
     * The other entry of the same text list: only a push to view 2600 with pushRight, with no
     * filter step.
     */
    public final static ArrayList<Script> blockTextList14608Tap1() throws Exception {
        ArrayList<Script> scripts = new ArrayList<Script>();

        HashMap<String, String> scriptData = new HashMap<String, String>();

        scriptData.put("action", "view_change");
        scriptData.put("condition", "");
        scriptData.put("duration", "");
        scriptData.put("history", "push");
        scriptData.put("transition", "pushRight");
        scriptData.put("view", "2600");
        scriptData.put("when_value_1", "");
        scriptData.put("when_value_2", "");

        addIfNotNull(scripts, Script.getScriptWithDict(scriptData));

        return scripts;
    }

    /**
     * Same two-step pattern as blockList14354Tap, but url comes from the hugger_index item and the
     * pushed view is 2494. The email in blockActionSheet15620Tap0 reads title and url from that
     * same hugger_index path.
     */
    public final static ArrayList<Script> blockList14691Tap() throws Exception {
        ArrayList<Script> scripts = new ArrayList<Script>();

        HashMap<String, String> scriptData = new HashMap<String, String>();

        scriptData.put("action", "dict_add");
        scriptData.put("condition", "");
        scriptData.put("key", "url");
        scriptData.put("value", "[[ds:/hugger_index/item/url]]");
        scriptData.put("when_value_1", "");
        scriptData.put("when_value_2", "");

        addIfNotNull(scripts, Script.getScriptWithDict(scriptData));

        scriptData = new HashMap<String, String>();

        scriptData.put("action", "view_change");
        scriptData.put("condition", "");
        scriptData.put("duration", "");
        scriptData.put("history", "push");
        scriptData.put("transition", "none");
        scriptData.put("view", "2494");
        scriptData.put("when_value_1", "");
        scriptData.put("when_value_2", "");

        addIfNotNull(scripts, Script.getScriptWithDict(scriptData));

        return scripts;
    }

    /**
     * blockList14727Tap and blockList14728Tap differ only in the pushed view: 2427 here and 2496
     * in the next handler, both with slideRight.
     */
    public final static ArrayList<Script> blockList14727Tap() throws Exception {
        ArrayList<Script> scripts = new ArrayList<Script>();

        HashMap<String, String> scriptData = new HashMap<String, String>();

        scriptData.put("action", "view_change");
        scriptData.put("condition", "");
        scriptData.put("duration", "");
        scriptData.put("history", "push");
        scriptData.put("transition", "slideRight");
        scriptData.put("view", "2427");
        scriptData.put("when_value_1", "");
        scriptData.put("when_value_2", "");

        addIfNotNull(scripts, Script.getScriptWithDict(scriptData));

        return scripts;
    }

    /**
     * Single push to view 2496 with slideRight.
     */
    public final static ArrayList<Script> blockList14728Tap() throws Exception {
        ArrayList<Script> scripts = new ArrayList<Script>();

        HashMap<String, String> scriptData = new HashMap<String, String>();

        scriptData.put("action", "view_change");
        scriptData.put("condition", "");
        scriptData.put("duration", "");
        scriptData.put("history", "push");
        scriptData.put("transition", "slideRight");
        scriptData.put("view", "2496");
        scriptData.put("when_value_1", "");
        scriptData.put("when_value_2", "");

        addIfNotNull(scripts, Script.getScriptWithDict(scriptData));

        return scripts;
    }

    /**
     * Filters feed /723/item on its selector field, matching the tapped hugger_categories item's
     * selector, then pushes view 2373 with pushRight. It is the only step here that works on feed
     * 723; every other feed step uses 711.
     */
    public final static ArrayList<Script> blockList14729Tap() throws Exception {
        ArrayList<Script> scripts = new ArrayList<Script>();

        HashMap<String, String> scriptData = new HashMap<String, String>();

        scriptData.put("action", "db_filter");
        scriptData.put("condition", "");
        scriptData.put("criteria", "= \"[[ds:/hugger_categories/item/selector]]\"");
        scriptData.put("feed", "/723/item");
        scriptData.put("field", "/723/item/selector");
        scriptData.put("replacement", "1");
        scriptData.put("when_value_1", "");
        scriptData.put("when_value_2", "");

        addIfNotNull(scripts, Script.getScriptWithDict(scriptData));

        scriptData = new HashMap<String, String>();

        scriptData.put("action", "view_change");
        scriptData.put("condition", "");
        scriptData.put("duration", "");
        scriptData.put("history", "push");
        scriptData.put("transition", "pushRight");
        scriptData.put("view", "2373");
        scriptData.put("when_value_1", "");
        scriptData.put("when_value_2", "");

        addIfNotNull(scripts, Script.getScriptWithDict(scriptData));

        return scripts;
    }

    /**
     * Targets view back instead of a numeric id and sets no history key. Apart from appLaunch's
     * second step, it is the only view_change here without one.
     */
    public final static ArrayList<Script> blockFullScreenVideo14764Done() throws Exception {
        ArrayList<Script> scripts = new ArrayList<Script>();

        HashMap<String, String> scriptData = new HashMap<String, String>();

        scriptData.put("action", "view_change");
        scriptData.put("condition", "");
        scriptData.put("duration", "");
        scriptData.put("transition", "none");
        scriptData.put("view", "back");
        scriptData.put("when_value_1", "");
        scriptData.put("when_value_2", "");

        addIfNotNull(scripts, Script.getScriptWithDict(scriptData));

        return scripts;
    }

    /**
     * Sets url from the hugger_authors article, then pushes view 2374 with pushRight. This is the
     * third writer of the url key, after blockList14354Tap and blockList14691Tap.
     */
    public final static ArrayList<Script> blockList14789Tap() throws Exception {
        ArrayList<Script> scripts = new ArrayList<Script>();

        HashMap<String, String> scriptData = new HashMap<String, String>();

        scriptData.put("action", "dict_add");
        scriptData.put("condition", "");
        scriptData.put("key", "url");
        scriptData.put("value", "[[ds:/hugger_authors/article/url]]");
        scriptData.put("when_value_1", "");
        scriptData.put("when_value_2", "");

        addIfNotNull(scripts, Script.getScriptWithDict(scriptData));

        scriptData = new HashMap<String, String>();

        scriptData.put("action", "view_change");
        scriptData.put("condition", "");
        scriptData.put("duration", "");
        scriptData.put("history", "push");
        scriptData.put("transition", "pushRight");
        scriptData.put("view", "2374");
        scriptData.put("when_value_1", "");
        scriptData.put("when_value_2", "");

        addIfNotNull(scripts, Script.getScriptWithDict(scriptData));

        return scripts;
    }

    /**
     * Identical to blockTitleBar14359TapRight: opens action sheet 15620.
     */
    public final static ArrayList<Script> blockTitleBar15044TapRight() throws Exception {
        ArrayList<Script> scripts = new ArrayList<Script>();

        HashMap<String, String> scriptData = new HashMap<String, String>();

        scriptData.put("action", "action_sheet");
        scriptData.put("block", "15620");
        scriptData.put("condition", "");
        scriptData.put("when_value_1", "");
        scriptData.put("when_value_2", "");

        addIfNotNull(scripts, Script.getScriptWithDict(scriptData));

        return scripts;
    }

    /**
     * Identical step: opens action sheet 15620.
     */
    public final static ArrayList<Script> blockTitleBar15133TapRight() throws Exception {
        ArrayList<Script> scripts = new ArrayList<Script>();

        HashMap<String, String> scriptData = new HashMap<String, String>();

        scriptData.put("action", "action_sheet");
        scriptData.put("block", "15620");
        scriptData.put("condition", "");
        scriptData.put("when_value_1", "");
        scriptData.put("when_value_2", "");

        addIfNotNull(scripts, Script.getScriptWithDict(scriptData));

        return scripts;
    }

    /**
     * Identical step: opens action sheet 15620.
     */
    public final static ArrayList<Script> blockTitleBar15145TapRight() throws Exception {
        ArrayList<Script> scripts = new ArrayList<Script>();

        HashMap<String, String> scriptData = new HashMap<String, String>();

        scriptData.put("action", "action_sheet");
        scriptData.put("block", "15620");
        scriptData.put("condition", "");
        scriptData.put("when_value_1", "");
        scriptData.put("when_value_2", "");

        addIfNotNull(scripts, Script.getScriptWithDict(scriptData));

        return scripts;
    }

    /**
     * Identical step: opens action sheet 15620.
     */
    public final static ArrayList<Script> blockTitleBar15157TapRight() throws Exception {
        ArrayList<Script> scripts = new ArrayList<Script>();

        HashMap<String, String> scriptData = new HashMap<String, String>();

        scriptData.put("action", "action_sheet");
        scriptData.put("block", "15620");
        scriptData.put("condition", "");
        scriptData.put("when_value_1", "");
        scriptData.put("when_value_2", "");

        addIfNotNull(scripts, Script.getScriptWithDict(scriptData));

        return scripts;
    }

    /**
     * Email step whose subject and body take the title and url of the hugger_index item.
     */
    public final static ArrayList<Script> blockActionSheet15620Tap0() throws Exception {
        ArrayList<Script> scripts = new ArrayList<Script>();

        HashMap<String, String> scriptData = new HashMap<String, String>();

        scriptData.put("action", "email");
        scriptData.put("block", "");
        // Each \n\n escape adds a blank line, so the link sits in its own paragraph between the
        // opening sentence and the sign-off.
        scriptData.put("body", "This is an article from TreeHugger which I find very interesting:\n\nCheck it out: [[ds:/hugger_index/item/url]]\n\nBest.");
        scriptData.put("condition", "");
        scriptData.put("filename", "");
        scriptData.put("subject", "[[ds:/hugger_index/item/title]]");
        scriptData.put("to", "");
        scriptData.put("when_value_1", "");
        scriptData.put("when_value_2", "");

        addIfNotNull(scripts, Script.getScriptWithDict(scriptData));

        return scripts;
    }

    /**
     * Second entry of sheet 15620: pushes view 2597 with transition none.
     */
    public final static ArrayList<Script> blockActionSheet15620Tap1() throws Exception {
        ArrayList<Script> scripts = new ArrayList<Script>();

        HashMap<String, String> scriptData = new HashMap<String, String>();

        scriptData.put("action", "view_change");
        scriptData.put("condition", "");
        scriptData.put("duration", "");
        scriptData.put("history", "push");
        scriptData.put("transition", "none");
        scriptData.put("view", "2597");
        scriptData.put("when_value_1", "");
        scriptData.put("when_value_2", "");

        addIfNotNull(scripts, Script.getScriptWithDict(scriptData));

        return scripts;
    }

    /**
     * Same email shape as blockActionSheet15620Tap0, but it reads the hugger_allcategories item,
     * the same source that blockList14354Tap copies into url.
     */
    public final static ArrayList<Script> blockActionSheet15621Tap0() throws Exception {
        ArrayList<Script> scripts = new ArrayList<Script>();

        HashMap<String, String> scriptData = new HashMap<String, String>();

        scriptData.put("action", "email");
        scriptData.put("block", "");
        scriptData.put("body", "Here is a great article from Treehugger\n\nCheck is out: [[ds:/hugger_allcategories/item/url]]\n\nBest.");
        scriptData.put("condition", "");
        scriptData.put("filename", "");
        scriptData.put("subject", "[[ds:/hugger_allcategories/item/title]]");
        scriptData.put("to", "");
        scriptData.put("when_value_1", "");
        scriptData.put("when_value_2", "");

        addIfNotNull(scripts, Script.getScriptWithDict(scriptData));

        return scripts;
    }

    /**
     * The message is built from the url dictionary key rather than a ds path. It relies on a
     * dict_add step, such as those in blockList14354Tap, blockList14691Tap or blockList14789Tap,
     * having stored url.
     */
    public final static ArrayList<Script> blockActionSheet15621Tap1() throws Exception {
        ArrayList<Script> scripts = new ArrayList<Script>();

        HashMap<String, String> scriptData = new HashMap<String, String>();

        scriptData.put("action", "twitter_post");
        scriptData.put("condition", "");
        scriptData.put("message", "Read[[dict:url]]");
        scriptData.put("when_value_1", "");
        scriptData.put("when_value_2", "");

        addIfNotNull(scripts, Script.getScriptWithDict(scriptData));

        return scripts;
    }

    /**
     * Email step with the same keys as the other two, reading title and url from the
     * hugger_mostpopular item.
     */
    public final static ArrayList<Script> blockActionSheet15622Tap0() throws Exception {
        ArrayList<Script> scripts = new ArrayList<Script>();

        HashMap<String, String> scriptData = new HashMap<String, String>();

        scriptData.put("action", "email");
        scriptData.put("block", "");
        scriptData.put("body", "A great article from Trehugger\n\nCheck it out: [[ds:/hugger_mostpopular/item/url]]\n\nBest.");
        scriptData.put("condition", "");
        scriptData.put("filename", "");
        scriptData.put("subject", "[[ds:/hugger_mostpopular/item/title]]");
        scriptData.put("to", "");
        scriptData.put("when_value_1", "");
        scriptData.put("when_value_2", "");

        addIfNotNull(scripts, Script.getScriptWithDict(scriptData));

        return scripts;
    }

}
