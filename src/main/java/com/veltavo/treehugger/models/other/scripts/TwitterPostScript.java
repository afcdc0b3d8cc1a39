/*
 * Posts a message to Twitter through a new TwitterMgr bound to the hosting activity. It passes the
 * expanded message, the reporting value, the silent flag and the shortener name, with blank
 * strings for unset text, and returns true without waiting for the post.
 */
package com.veltavo.treehugger.models.other.scripts;

import android.app.Activity;
import android.view.View;

import com.veltavo.treehugger.AppViewControllerActivity;
import com.veltavo.treehugger.managers.TwitterMgr;
import com.veltavo.treehugger.util.Util;

/**
 * Post a message to Twitter.
 *
 */
public class TwitterPostScript extends Script {

    @Override
    public String getType() {
        return "twitter_post";
    }

    @Override
    public boolean exec(final Activity context, View callingView) {
        TwitterMgr twitter = new TwitterMgr((AppViewControllerActivity) context);
        // Arguments are evaluated left to right, so each expandKey lookup runs once per exec.
        twitter.post(getMessage(), getReportingValue(), isSilent(), getShortener());
        return true;
    }

    private boolean isSilent() {
        return Util.getBool(expandKey("silent"));
    }

    private String getMessage() {
        return Util.blankIfNull(expandKey("message"));
    }
    
    /**
     * Public, unlike the other getters; it yields a blank string when no shortener is set.
     */
    public String getShortener() {
    	return Util.blankIfNull(expandKey("shortener"));
    }
}
