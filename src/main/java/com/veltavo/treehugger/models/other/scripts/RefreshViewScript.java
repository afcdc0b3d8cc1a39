/*
 * Script of type "view_refresh" that calls refresh on the hosting activity, which must be an
 * AppViewControllerActivity for the cast to succeed.
 */
package com.veltavo.treehugger.models.other.scripts;

import android.app.Activity;
import android.view.View;

import com.veltavo.treehugger.AppViewControllerActivity;

public class RefreshViewScript extends Script{

	public String getType() {
		return "view_refresh";
	}

	public boolean exec(Activity context, View view) {
		AppViewControllerActivity activity = (AppViewControllerActivity)context;
		activity.refresh();
		return true;
	}	
}
