/*
 * Script of type "pref_save" that passes the "key" attribute, read straight from attributesMap and
 * run through Util.blankIfNull, to DictMgr.savePreferenceForKey.
 */
package com.veltavo.treehugger.models.other.scripts;

import android.app.Activity;
import android.view.View;

import com.veltavo.treehugger.managers.DictMgr;
import com.veltavo.treehugger.util.Util;

public class SavePreferenceScript extends Script {

	public String getType() {
		return "pref_save";
	}

	public boolean exec(Activity context, View view) {
		DictMgr.getInstance().savePreferenceForKey(getKey());
		return true;
	}

	private String getKey() {
		return Util.blankIfNull(attributesMap.get("key"));
	}

}
