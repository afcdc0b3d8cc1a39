/*
 * Script of type "modal_remove" that calls dismissPopup on the hosting activity, which must be an
 * AppViewControllerActivity for the cast to succeed.
 */
package com.veltavo.treehugger.models.other.scripts;

import android.app.Activity;
import android.view.View;

import com.veltavo.treehugger.AppViewControllerActivity;

public class RemovePopupScript extends Script {

	public String getType() {
		return "modal_remove";
	}

	public boolean exec(Activity context, View view) {
		AppViewControllerActivity activity = (AppViewControllerActivity)context;
		activity.dismissPopup();
		return true;
	}
}
