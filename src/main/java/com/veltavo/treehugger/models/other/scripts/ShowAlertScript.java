/*
 * Shows a simple alert whose message is the expanded "prompt" attribute, blank when unset, with
 * one OK button that just closes it; it is shown under a fixed dialog id.
 */
package com.veltavo.treehugger.models.other.scripts;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;

import com.veltavo.treehugger.util.Util;

/**
 * Display an alert.
 */
public class ShowAlertScript extends Script {

    /**
     * Id passed with the dialog to the inherited showDialog.
     */
    private static final int DIALOG_ALERT = 200;

    @Override
    public String getType() {
        return "alert";
    }

    @Override
    public boolean exec(final Activity context, View callingView) {
        // A null listener on the OK button means tapping it only dismisses the dialog.
        showDialog(context, DIALOG_ALERT,
                new AlertDialog.Builder(context).setMessage(getPrompt())
                        .setPositiveButton("OK", null).create()
        );
        return true;
    }

    private String getPrompt() {
        return Util.blankIfNull(expandKey("prompt"));
    }
}
