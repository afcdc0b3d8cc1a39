/*
 * Stores a value in the shared DictMgr dictionary under a key. The key is the literal "key"
 * attribute, blank if absent and never expanded, while the value is the expanded "value"
 * attribute, passed on as is, null included.
 */
package com.veltavo.treehugger.models.other.scripts;

import android.app.Activity;
import android.view.View;

import com.veltavo.treehugger.managers.DictMgr;
import com.veltavo.treehugger.util.Util;

/**
 * Set the value into the global dictionary.
 *
 */
public class SetValueForKeyScript extends Script {

    @Override
    public String getType() {
        return "dict_add";
    }

    private String getKey() {
        // getAttribute is used instead of expandKey, so the key name is taken literally.
        return Util.blankIfNull(getAttribute("key"));
    }

    private String getValue() {
        // Not blank-substituted, so a missing value reaches setDictValue as null.
        return expandKey("value");
    }

    @Override
    public boolean exec(final Activity context, final View callingView) {
        DictMgr.getInstance().setDictValue(getKey(), getValue());
        return true;
    }
}
