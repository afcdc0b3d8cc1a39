/*
 * Sends each reporting call to FlurryAgent as a named event with string parameters built from key
 * and value pairs. Custom events pass their map straight through.
 */
package com.veltavo.treehugger.reporting;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports to Flurry analytics: each tracked action is an event with its values as parameters.
 */
public class FlurryReportingMgr extends ReportingMgr {

    @Override
    public String getType() {
        return "flurry";
    }

    /** An event of the app definition (event_flurry). */
    public void logCustomEvent(String name, Map<String, String> parameters) {
        FlurryAgent.logEvent(name, parameters);
    }

    private static Map<String, String> parameters(String... keysAndValues) {
        Map<String, String> parameters = new HashMap<String, String>();
        // Arguments alternate key then value, so an odd count throws on the last key. For example,
        // ("page","home","index","2") gives page=home and index=2.
        for (int i = 0; i < keysAndValues.length; i += 2) parameters.put(keysAndValues[i], keysAndValues[i + 1]);
        return parameters;
    }

    @Override
    public void logTab(String viewName, String caption, int index) {
        // Every parameter value is a string, so the index is sent as text: 2 becomes "2".
        FlurryAgent.logEvent("tab", parameters("view", viewName, "caption", caption, "index", Integer.toString(index)));
    }

    @Override
    public void logNavigation(String page, int index) {
        FlurryAgent.logEvent("navigation", parameters("page", page, "index", Integer.toString(index)));
    }

    @Override
    public void logShare(String shareType, String value, ReportingLogResult result) {
        // The result is sent as its enum constant name.
        FlurryAgent.logEvent("share", parameters("type", shareType, "value", value, "result", result.name()));
    }

    @Override
    public void logUserObjectType(String objectType, String objectValue) {
        FlurryAgent.logEvent("user", parameters("type", objectType, "value", objectValue));
    }
}
