/*
 * Opens the system "Share via" chooser with a plain-text ACTION_SEND intent whose subject and body
 * come from expanded attributes, blank when unset. The share is logged before the chooser opens,
 * and the launch does not ask for a result.
 */
package com.veltavo.treehugger.models.other.scripts;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.veltavo.treehugger.managers.TrackingMgr;
import com.veltavo.treehugger.reporting.ReportingMgr;
import com.veltavo.treehugger.util.Util;

/**
 * Brings up the "Share via" popup dialog.
 */
public class ShareScript extends Script {

    @Override
    public String getType() {
        return "share";
    }

    @Override
    public boolean exec(final Activity context, View callingView) {
        // Logged before the chooser opens, with an Unknown result, since the choice is never
        // reported back.
        TrackingMgr.getInstance().logShare("share", getReportingValue(), ReportingMgr.ReportingLogResult.Unknown);
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, getSubject());
        sendIntent.putExtra(Intent.EXTRA_TEXT, getBody());

        // startActivity rather than startActivityForResult, so no result comes back for this
        // share.
        context.startActivity(Intent.createChooser(sendIntent, getChooserTitle()));
        return true;
    }

    /**
     * The "Share via" default applies only when the title is null; an empty expanded title is kept
     * as empty.
     */
    private String getChooserTitle() {
        String result = expandKey("title");
        if (result == null) {
            result = "Share via";
        }
        return result;
    }

    private String getSubject() {
        return Util.blankIfNull(expandKey("subject"));
    }

    private String getBody() {
        return Util.blankIfNull(expandKey("body"));
    }
}
