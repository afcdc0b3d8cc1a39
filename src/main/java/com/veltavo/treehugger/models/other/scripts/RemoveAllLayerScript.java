/*
 * Script of type "layer_remove_all" that calls removeAllLayers on the hosting activity, which must
 * be an AppViewControllerActivity for the cast to succeed.
 */
package com.veltavo.treehugger.models.other.scripts;

import android.app.Activity;
import android.view.View;

import com.veltavo.treehugger.AppViewControllerActivity;

public class RemoveAllLayerScript extends Script {

	public String getType() {
		return "layer_remove_all";
	}

	public boolean exec(Activity context, View view) {
		AppViewControllerActivity activity = (AppViewControllerActivity)context;
		activity.removeAllLayers();
		return true;
	}
}
