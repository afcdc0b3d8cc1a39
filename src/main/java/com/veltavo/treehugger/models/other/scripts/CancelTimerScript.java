/*
 * Script of type "view_timer_cancel" that cancels the view timer held by the AppResource singleton
 * and always reports success.
 */
package com.veltavo.treehugger.models.other.scripts;

import android.app.Activity;
import android.view.View;

import com.veltavo.treehugger.AppResource;

public class CancelTimerScript extends Script {
    @Override
    public String getType() {
        return "view_timer_cancel";
    }

    @Override
    public boolean exec(Activity activity, View clicker) {
        AppResource.getInstance().cancelViewTimer();
        return true;
    }
}
