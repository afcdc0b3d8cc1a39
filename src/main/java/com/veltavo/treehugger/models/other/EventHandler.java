/*
 * Builds a handler name for an event from the model's concrete type and the event name. It checks
 * by reflection that ESEventScripts has a public no-argument method with that name, then fetches
 * the script list stored under the name and runs it. A setting builds its name through the block
 * given to setOwner, so the owner must be set before events reach the setting. Script failures are
 * logged and turned into false rather than thrown.
 */
package com.veltavo.treehugger.models.other;

import android.app.Activity;
import android.view.View;

import com.veltavo.treehugger.managers.LogMgr;
import com.veltavo.treehugger.models.blocks.Block;
import com.veltavo.treehugger.models.other.scripts.ESEventScripts;
import com.veltavo.treehugger.models.other.scripts.Script;
import com.veltavo.treehugger.models.other.settings.Setting;

import java.util.ArrayList;

/**
 * Base of every model that takes user events (App, ESView, Block, Setting). An event runs the
 * ESEventScripts handler whose name is built from the model and the event: "app" + Event,
 * "view" + id + Event, "block" + Type + id + Event, and for a setting its block's name + instance.
 */
public abstract class EventHandler {
    private static final String CLASSTAG = EventHandler.class.getSimpleName();

    /** The block a setting belongs to; null for the others. */
    private EventHandler mOwner;

    public abstract String getTrackingType();

    public abstract String getTrackingID();

    public void setOwner(EventHandler owner) {
        mOwner = owner;
    }

    public String getEventScriptName(String event) {
        String eventName = capitalize(event);
        // Checks run Block, then ESView, then Setting; a setting with no owner, or any other
        // model, falls through to the app name.
        if (this instanceof Block) {
            Block block = (Block) this;
            // A block of type "map" with id 3 and event "tap" gives "blockMap3Tap".
            return "block" + capitalize(block.getValueForKey("type")) + block.getBlockID() + eventName;
        } else if (this instanceof ESView) {
            return "view" + ((ESView) this).getViewID() + eventName;
        } else if (this instanceof Setting && mOwner != null) {
            // For that block's setting with instance 2, the name becomes "blockMap3Tap2".
            return mOwner.getEventScriptName(event) + ((Setting) this).getInstance();
        }
        return "app" + eventName;
    }

    /** Whether ESEventScripts has a handler for the event. */
    public boolean handlesEvent(String event) {
        try {
            // getMethod finds only public methods with no parameters, inherited ones included; a
            // method with any other signature counts as no handler.
            ESEventScripts.class.getMethod(getEventScriptName(event));
            return true;
        } catch (NoSuchMethodException e) {
            return false;
        }
    }

    /**
     * Runs the handler of the event, if there is one.
     *
     * @return false when no handler has that name.
     */
    public boolean handleEvent(Activity context, String event, View view) {
        // The reflection check comes first, so a missing handler returns false without calling
        // getEventScript.
        if (!handlesEvent(event)) return false;
        String name = getEventScriptName(event);
        try {
            ArrayList<Script> scripts = ESEventScripts.getEventScript(name);
            // A null script list counts as unhandled.
            return scripts != null && runScripts(context, scripts, view);
        } catch (Exception e) {
            LogMgr.error(CLASSTAG, e);
            return false;
        }
    }

    /** Runs the scripts in order; each one runs even when one before it failed. */
    public static boolean runScripts(Activity context, ArrayList<Script> scripts, View view) {
        boolean ok = true;
        for (Script script : scripts) {
            try {
                // &= keeps false once any script returns false, while later scripts still run; an
                // empty list returns true.
                ok &= script.exec(context, view);
            } catch (Exception e) {
                LogMgr.error(CLASSTAG, e);
                ok = false;
            }
        }
        return ok;
    }

    public String getDescription() {
        return "";
    }

    private static String capitalize(String s) {
        if (s == null || s.length() == 0) return "";
        // Only the first letter is raised: "tap" gives "Tap" and "onTap" gives "OnTap"; null or
        // empty gives "".
        return s.substring(0, 1).toUpperCase() + s.substring(1);
    }
}
