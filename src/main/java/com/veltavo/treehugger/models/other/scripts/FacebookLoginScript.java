/*
 * A Script of type "facebook_login" whose exec gets the FacebookMgr instance, starts its login
 * when one is returned, and returns true on every path.
 */
package com.veltavo.treehugger.models.other.scripts;

import android.app.Activity;
import android.view.View;

import com.veltavo.treehugger.managers.FacebookMgr;

public class FacebookLoginScript extends Script {

	@Override
	public String getType() {
		return "facebook_login";
	}

	@Override
	public boolean exec(Activity activity, View resourceView) {
		FacebookMgr mgr = FacebookMgr.getInstance(activity);
		if (mgr != null) {
			mgr.login(activity);
		}

		return true;
	}
}
