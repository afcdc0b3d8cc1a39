/*
 * Script of type "dict_clear" that removes the DictMgr value stored under the raw "key" attribute.
 * The key is not expanded, and a missing key becomes a blank string.
 */
package com.veltavo.treehugger.models.other.scripts;

import android.app.Activity;
import android.view.View;

import com.veltavo.treehugger.managers.DictMgr;
import com.veltavo.treehugger.util.Util;

public class ClearValueForKeyScript extends Script {
    @Override
    public String getType() {
        return "dict_clear";
    }

    private String getKey() {
        return Util.blankIfNull(getAttribute("key"));
    }

    @Override
    public boolean exec(Activity context, View clicker) {
        DictMgr mgr = DictMgr.getInstance();
        mgr.removeDictValueForKey(getKey());
        return true;
    }
}
