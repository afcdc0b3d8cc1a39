/*
 * Stand-in for the Flurry analytics SDK (an analytics service: not rebuilt). It logs each event,
 * with its parameters.
 */
package com.flurry.android;

import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

public final class FlurryAgent {
    private FlurryAgent() {
    }

    public static void logEvent(String name, Map<String, String> parameters) {
        String event = name + (parameters == null || parameters.isEmpty() ? "" : " " + new TreeMap<String, String>(parameters));
        Log.i("FlurryAgent", event);
    }
}
