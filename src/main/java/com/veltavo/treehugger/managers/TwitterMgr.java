/*
 * Wraps a Twitter client built with the app's private consumer key, together with the activity
 * that hosts the edit dialog. post signs in when no one is logged in. It then either sends the
 * status at once (silent) or shows the message in an editable field and sends whatever text is
 * there when the user taps OK. Each send logs the client's result and reports a successful share
 * to TrackingMgr.
 */
package com.veltavo.treehugger.managers;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.twitter.android.Twitter;
import com.veltavo.treehugger.AppViewControllerActivity;
import com.veltavo.treehugger.R;
import com.veltavo.treehugger.models.other.scripts.ESPrivateData;
import com.veltavo.treehugger.reporting.ReportingMgr;
import com.veltavo.treehugger.util.Util;

/**
 * The app's Twitter: signs in and posts a status, letting the user edit it first unless silent.
 * Posts are tracked.
 */
public class TwitterMgr {
    private static final String CLASSTAG = TwitterMgr.class.getSimpleName();
    private static final int DIALOG_POST = 700;
    private final AppViewControllerActivity mContext;
    private final Twitter mTwitter;

    public TwitterMgr(AppViewControllerActivity context) {
        mContext = context;
        mTwitter = new Twitter(Util.getPrivateKey(ESPrivateData.ESTwitterConsumerKey));
    }

    public void login() {
        mTwitter.login();
        LogMgr.info(CLASSTAG, "Signed in");
    }

    /**
     * @param shortener the link shortener the app names; links go as they are, since no shortening
     *                  service is at hand.
     */
    public void post(String message, final String reportingValue, boolean silent, String shortener) {
        // The logged-in check is static on Twitter, so it does not depend on this instance.
        if (!Twitter.isLoggedIn()) login();
        if (silent) {
            send(message, reportingValue);
            return;
        }
        // The field is pre-filled with the message and read only when OK is tapped, so the user's
        // edits are what get posted.
        final EditText text = new EditText(mContext);
        text.setText(message);
        // Cancel has no listener: the dialog closes and nothing is posted or tracked.
        Util.showDialog(mContext, DIALOG_POST, new AlertDialog.Builder(mContext).setTitle("Twitter").setView(text)
                .setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        send(text.getText().toString(), reportingValue);
                    }
                }).setNegativeButton(R.string.alert_dialog_cancel, null).create());
    }

    private void send(String status, String reportingValue) {
        LogMgr.info(CLASSTAG, "Posted " + mTwitter.updateStatus(status));
        // Logged as a success once updateStatus returns, whatever it returned.
        TrackingMgr.getInstance().logShare("twitter", reportingValue, ReportingMgr.ReportingLogResult.Success);
    }
}
