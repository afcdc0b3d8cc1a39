/*
 * Script of type "layer_remove" that asks the hosting AppViewControllerActivity to remove the
 * layer whose id is the expanded "view" attribute, which may be null.
 */
package com.veltavo.treehugger.models.other.scripts;

import android.app.Activity;
import android.view.View;

import com.veltavo.treehugger.AppViewControllerActivity;

public class RemoveLayerScript extends Script {

	public String getType() {
		return "layer_remove";
	}
	
	public boolean exec(Activity context, View view) {
		AppViewControllerActivity activity = (AppViewControllerActivity)context;
		activity.removeLayer(getViewId());
		return true;
	}
	
	private String getViewId() {
		return expandKey("view");
	}
}
