/*
 * Script of type "event_flurry" that logs a custom event through the reporting manager registered
 * as "flurry". The event name comes from the "name" attribute and the parameters from up to four
 * key/value attribute pairs.
 */
package com.veltavo.treehugger.models.other.scripts;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.veltavo.treehugger.managers.TrackingMgr;
import com.veltavo.treehugger.reporting.FlurryReportingMgr;
import com.veltavo.treehugger.util.Util;

import java.util.HashMap;

public class LogFlurryEventScript extends Script {

	public String getType() {
		return "event_flurry";
	}
	
	public boolean exec(Activity context, View view) {
		FlurryReportingMgr flurry = (FlurryReportingMgr)TrackingMgr.getInstance().getReportingMgrByType("flurry");
		flurry.logCustomEvent(getName(), getParameters());
		return true;
	}
	
	private String getName() {
		return Util.blankIfNull(expandKey("name"));
	}
	
	private HashMap<String, String> getParameters() {
		HashMap<String,String> params = new HashMap<String,String>();
		// Reads key1..key4 with value1..value4 and keeps a pair only when its key is non-empty, so
		// an empty key1 with key2="score", value2="10" yields {score=10}. A repeated key keeps the
		// later value.
		for (int i=1; i<=4; i++) {
			String key = expandKey(String.format("key%d", i));
			if (! TextUtils.isEmpty(key)) {
				String value = expandKey(String.format("value%d", i));
				params.put(key, value);
			}
		}
		
		return params;
	}
}
