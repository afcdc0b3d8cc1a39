/*
 * Builds a TwitterMgr around the hosting AppViewControllerActivity and starts its login flow; exec
 * returns true at once, before login finishes.
 */
package com.veltavo.treehugger.models.other.scripts;

import android.app.Activity;
import android.view.View;

import com.veltavo.treehugger.AppViewControllerActivity;
import com.veltavo.treehugger.managers.TwitterMgr;

/**
 * Log the user into Twitter.
 *
 */
public class TwitterLoginScript extends Script {

    @Override
    public String getType() {
        return "twitter_login";
    }

    @Override
    public boolean exec(final Activity context, View callingView) {
        // The cast requires the caller to be an AppViewControllerActivity, otherwise
        // ClassCastException.
        TwitterMgr twitter = new TwitterMgr((AppViewControllerActivity) context);
        twitter.login();
        return true;
    }
}
