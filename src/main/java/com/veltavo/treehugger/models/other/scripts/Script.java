/*
 * Turns the dict of an event handler step into a runnable Script. When the class loads, the static
 * block instantiates each class listed in scriptNames by reflection and records it under the
 * action name its getType returns. getScriptWithDict then looks up the dict's action, builds a
 * fresh instance and hands it the whole dict as its attributes. Subclasses do their work in exec
 * and read their settings through getAttribute or expandKey.
 */
package com.veltavo.treehugger.models.other.scripts;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.veltavo.treehugger.managers.LogMgr;
import com.veltavo.treehugger.util.Template;
import com.veltavo.treehugger.util.Util;

import java.util.HashMap;

/**
 * One step of an event handler. Its "action" picks the subclass; the other keys of its dict are
 * the subclass's attributes, read raw with getAttribute or template-expanded with expandKey.
 */
public abstract class Script {
    private static final String CLASSTAG = Script.class.getSimpleName();
    private static final String SCRIPT_PKG = "com.veltavo.treehugger.models.other.scripts.%s";

    /** Action name to script class, filled once from scriptNames by each class's own getType. */
    private static final HashMap<String, Class> sScriptClassesByAction = new HashMap<String, Class>();

    /**
     * These are simple class names in this package. Each class needs a public no-argument
     * constructor, because both the static block and getScriptWithDict call newInstance. A class
     * whose name is not listed here is never registered, even if the class exists.
     */
    static final String[] scriptNames = {
        "AddBlockAsPopupScript",
        "AddCalendarEventScript",
        "AddFavoriteScript",
        "AddFilterScript",
        "AddLayerAsPopupScript",
        "AddLayerScript",
        "AddLocationScript",
        "AddToDoItemScript",
        "CallNumberScript",
        "CancelTimerScript",
        "ClearFiltersScript",
        "ClearValueForKeyScript",
        "FacebookLoginScript",
        "FacebookPostScript",
        "FacebookUploadScript",
        "GetUrlScript",
        "LogFlurryEventScript",
        "LogUserEventScript",
        "PlayMediaScript",
        "PlaySoundScript",
        "PlayVideoRhythmScript",
        "PostHookScript",
        "PreHookScript",
        "RefreshBlockScript",
        "RefreshDataSourceScript",
        "RefreshViewScript",
        "RemoveAllLayerScript",
        "RemoveLayerScript",
        "RemovePopupScript",
        "RestoreQueryParamScript",
        "SaveImageScript",
        "SavePreferenceScript",
        "SaveQueryParamScript",
        "SendEmailScript",
        "SendSmsScript",
        "SetContainerBlockScript",
        "SetCursorFirstScript",
        "SetCursorLastScript",
        "SetCursorNextScript",
        "SetCursorPreviousScript",
        "SetCursorRandomScript",
        "SetSortFieldScript",
        "SetValueForKeyScript",
        "ShareScript",
        "ShowActionSheetScript",
        "ShowAlertScript",
        "StartTimerScript",
        "SwitchViewScript",
        "TwitterLoginScript",
        "TwitterPostScript",
    };

    static {
        // A class that cannot be loaded or built is skipped, so its action makes no script.
        for (String name : scriptNames) {
            try {
                Class scriptClass = Class.forName(String.format(SCRIPT_PKG, name));
                Script script = (Script) scriptClass.newInstance();
                // If two classes return the same type, the one listed later keeps the entry.
                sScriptClassesByAction.put(script.getType(), scriptClass);
            } catch (Throwable e) {
                // Throwable is caught so that a class whose own loading fails is skipped and the
                // remaining classes still register.
                LogMgr.info(CLASSTAG, String.format("Script Class unavailable: %s", name));
            }
        }
    }

    protected HashMap<String, String> attributesMap = new HashMap<String, String>();

    /**
     * @return the script for the dict's "action", or null when no script has that action.
     */
    public static Script getScriptWithDict(HashMap<String, String> dict) {
        // A dict without an "action" key looks up null, so it gets no script.
        Class scriptClass = sScriptClassesByAction.get(dict.get("action"));
        if (scriptClass == null) {
            LogMgr.warn(CLASSTAG, "No script for action " + dict.get("action"));
            return null;
        }
        try {
            Script script = (Script) scriptClass.newInstance();
            // The dict itself is kept, not copied, so later changes to it show up in the script's
            // attributes.
            script.attributesMap = dict;
            return script;
        } catch (Exception e) {
            LogMgr.error(CLASSTAG, e);
            return null;
        }
    }

    public abstract String getType();

    /**
     * @param callingView the view the event came from; may be null.
     * @return whether the script did its work.
     */
    public abstract boolean exec(Activity context, View callingView);

    public boolean exec(Activity context) {
        // Runs the step with no calling view.
        return exec(context, null);
    }

    protected void showDialog(Activity activity, int dialogId, Dialog dialog) {
        Util.showDialog(activity, dialogId, dialog);
    }

    /** What the tracking of the script's action reports. */
    protected String getReportingValue() {
        // The value is expanded on each call, so it reflects the template values at that moment. A
        // null result becomes "".
        return Util.blankIfNull(expandKey("reportingValue"));
    }

    public String getAttribute(String name) {
        return attributesMap.get(name);
    }

    protected String expandKey(String key) {
        // The raw attribute is expanded on every call, and nothing is cached between calls.
        return Template.expand(attributesMap.get(key));
    }
}
