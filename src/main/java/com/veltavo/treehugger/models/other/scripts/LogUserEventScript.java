/*
 * Script of type "event_log" that passes the expanded "type" and "value" attributes, each run
 * through Util.blankIfNull, to TrackingMgr.logUserObjectType and always returns true.
 */
package com.veltavo.treehugger.models.other.scripts;

import android.app.Activity;
import android.view.View;

import com.veltavo.treehugger.managers.TrackingMgr;
import com.veltavo.treehugger.util.Util;

public class LogUserEventScript extends Script {

	public String getType() {
		return "event_log";
	}
	
	public boolean exec(Activity context, View view) {
		TrackingMgr.getInstance().logUserObjectType(getObjectType(), getObjectValue());
		return true;
	}
	
	private String getObjectType() {
		return Util.blankIfNull(expandKey("type"));
	}

	private String getObjectValue() {
		return Util.blankIfNull(expandKey("value"));
	}
}
