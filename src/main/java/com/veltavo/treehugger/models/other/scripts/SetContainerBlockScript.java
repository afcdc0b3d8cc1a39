/*
 * Asks the hosting AppViewControllerActivity to show a different block in a named container, with
 * both ids taken from expanded attributes; exec reports success without checking the outcome.
 */
package com.veltavo.treehugger.models.other.scripts;

import android.app.Activity;
import android.view.View;

import com.veltavo.treehugger.AppViewControllerActivity;

/**
 * This replaces the block shown in a specified container.
 */
public class SetContainerBlockScript extends Script {

    @Override
    public String getType() {
        return "container_set_block";
    }

    @Override
    public boolean exec(Activity context, View callingView) {
        // The cast requires the caller to be an AppViewControllerActivity, or it throws
        // ClassCastException.
        AppViewControllerActivity appActivity = (AppViewControllerActivity) context;
        appActivity.replaceBlockInContainer(getContainerId(), getBlockId());
        return true;
    }

    /**
     * Both ids are passed through without blank substitution, so either may reach
     * replaceBlockInContainer as null.
     */
    private String getContainerId() {
        return expandKey("container");
    }

    private String getBlockId() {
        return expandKey("block");
    }
}
