/*
 * Holds project-specific helpers; left4 copies the first four characters of the dictionary's
 * "date" value into its "year" entry.
 */
package com.veltavo.treehugger.models.other.scripts;

import android.app.Activity;

import com.veltavo.treehugger.managers.DictMgr;

/**
 * TreeHugger class contains all scripts specific to the project.
 *
 */
final class TreeHugger {

    public void left4(final Activity context) {
        String date = DictMgr.getInstance().getDictValueForKey("date");
        // The length check makes sure substring(0, 4) has four characters; shorter or missing
        // values leave "year" untouched.
        if (date != null && date.length() > 3) {
            String year = date.substring(0, 4);
            DictMgr.getInstance().setDictValue("year", year);
        }
    }
}
