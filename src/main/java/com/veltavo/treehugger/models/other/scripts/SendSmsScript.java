/*
 * Opens the platform SMS composer through an ACTION_VIEW intent whose message text and recipient
 * come from the expanded "message" and "number" attributes, with blanks when unset. The launch
 * uses request code 1235, and the share is logged to TrackingMgr with an Unknown result because
 * the outcome is not yet known.
 */
package com.veltavo.treehugger.models.other.scripts;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.veltavo.treehugger.managers.TrackingMgr;
import com.veltavo.treehugger.reporting.ReportingMgr;
import com.veltavo.treehugger.util.Util;

/**
 * Send an sms.
 *
 */
public class SendSmsScript extends Script {

    @Override
    public String getType() {
        return "sms";
    }

    @Override
    public boolean exec(final Activity context, View callingView) {
        Intent sendIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("sms://"));
        // "sms_body" and "address" are the extra keys the SMS app reads; blankIfNull makes sure it
        // never receives null strings.
        sendIntent.putExtra("sms_body", getMessage());
        sendIntent.putExtra("address", getNumber());
        sendIntent.setType("vnd.android-dir/mms-sms");

        // Request code 1235 sets this result apart from the email chooser's 1234.
        context.startActivityForResult(sendIntent, 1235);
        TrackingMgr.getInstance().logShare("sms", getReportingValue(), ReportingMgr.ReportingLogResult.Unknown);
        return true;
    }

    private String getNumber() {
        return Util.blankIfNull(expandKey("number"));
    }

    private String getMessage() {
        return Util.blankIfNull(expandKey("message"));
    }
}
