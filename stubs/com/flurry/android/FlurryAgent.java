/*
 * Stand-in for the Flurry analytics SDK (an analytics service: not rebuilt). It logs each event,
 * with its parameters, and keeps them in the order they came.
 */
package com.flurry.android;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class FlurryAgent {
    private static final List<String> sEvents = new ArrayList<String>();

    private FlurryAgent() {
    }

    public static synchronized void logEvent(String name, Map<String, String> parameters) {
        String event = name + (parameters == null || parameters.isEmpty() ? "" : " " + new TreeMap<String, String>(parameters));
        Log.i("FlurryAgent", event);
        sEvents.add(event);
    }

    /** The events logged, oldest first. */
    public static synchronized List<String> getEvents() {
        return new ArrayList<String>(sEvents);
    }
}
