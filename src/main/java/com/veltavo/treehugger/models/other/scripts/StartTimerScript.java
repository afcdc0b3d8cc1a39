/*
 * Starts the shared view timer in AppResource with a duration read from the expanded "seconds"
 * attribute as a BigDecimal.
 */
package com.veltavo.treehugger.models.other.scripts;

import android.app.Activity;
import android.view.View;

import com.veltavo.treehugger.AppResource;

import java.math.BigDecimal;

/**
 * Start a view timer.
 *
 */
public class StartTimerScript extends Script {

    @Override
    public String getType() {
        return "view_timer_start";
    }

    @Override
    public boolean exec(final Activity context, View callingView) {
        AppResource.getInstance().startViewTimer(getSeconds());
        return true;
    }

    /**
     * The expanded text must be a decimal string such as "2.5"; BigDecimal throws on null or
     * non-numeric input.
     */
    private BigDecimal getSeconds() {
        return new BigDecimal(expandKey("seconds"));
    }
}
