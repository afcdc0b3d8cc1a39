/*
 * Script of type "block_refresh" that asks the hosting AppViewControllerActivity to refresh the
 * block named by "block", optionally with an animation. The "transition" attribute is mapped by
 * AnimUtils to an animation resource id, and "duration" becomes its length in milliseconds.
 */
package com.veltavo.treehugger.models.other.scripts;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.veltavo.treehugger.AppViewControllerActivity;
import com.veltavo.treehugger.util.AnimUtils;
import com.veltavo.treehugger.util.Util;

public class RefreshBlockScript extends Script {

	public String getType() {
		return "block_refresh";
	}

	public boolean exec(Activity context, View view) {
		Animation anim = null;
		int transition = getTransition();
		// A resource id of 0 or less means no animation, so refreshBlock receives null. A
		// non-positive duration keeps the duration defined in the animation resource.
		if (transition > 0) {
			anim = AnimationUtils.loadAnimation(context, transition);
			int duration = getDuration();
			if (duration > 0) {
				anim.setDuration(duration);
			}
		}
		AppViewControllerActivity activity = (AppViewControllerActivity)context;
		activity.refreshBlock(getBlockId(), anim);
		return true;
	}
	
	private String getBlockId() {
		return Util.blankIfNull(expandKey("block"));
	}

	private int getTransition() {
		return AnimUtils.getWidgetTransitionResId(Util.blankIfNull(expandKey("transition")));
	}
	
	private int getDuration() {
		return Util.zeroIfNotValid(expandKey("duration"));
	}
}
