/*
 * Wraps one Facebook client for the app, created on the first successful getInstance call from the
 * private app id. Posting and uploading first check the session and sign in when it is not valid.
 * They then call the client, log its result and report a successful share to TrackingMgr. Stories
 * go out at once when silent; otherwise they go out after the user confirms a dialog showing the
 * decoded link text and description.
 */
package com.veltavo.treehugger.managers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.Uri;

import com.facebook.android.Facebook;
import com.veltavo.treehugger.R;
import com.veltavo.treehugger.models.other.scripts.ESPrivateData;
import com.veltavo.treehugger.reporting.ReportingMgr;
import com.veltavo.treehugger.util.Util;

/**
 * The app's Facebook: signs in with the permissions in the dictionary (comma separated), posts
 * stories (asking first unless silent) and uploads photos, signing in first when needed. Shares
 * are tracked.
 */
public final class FacebookMgr {
    private static final String CLASSTAG = FacebookMgr.class.getSimpleName();
    private static final int DIALOG_POST = 600;
    private static FacebookMgr sInstance;
    /**
     * Built once; later getInstance calls reuse it.
     */
    private final Facebook mFacebook;

    private FacebookMgr(String appId) {
        mFacebook = new Facebook(appId);
    }

    /** The manager, or null when the app has no Facebook app id. */
    public static synchronized FacebookMgr getInstance(Activity activity) {
        String appId = Util.getPrivateKey(ESPrivateData.ESFacebookApiKey);
        // A blank id means no manager. The id is checked on every call, before the single instance
        // is created or returned.
        if (appId.length() == 0) return null;
        if (sInstance == null) sInstance = new FacebookMgr(appId);
        return sInstance;
    }

    public void login(Activity activity) {
        String permissions = Util.blankIfNull(DictMgr.getInstance().getDictValueForKey(DictMgr.FACEBOOK_PERMISSIONS_DICT_KEY));
        // The list is split at commas with any surrounding spaces, so "a , b" gives "a" and "b".
        // An empty value gives an empty array instead of one empty permission.
        mFacebook.authorize(permissions.length() == 0 ? new String[0] : permissions.split("\\s*,\\s*"));
        LogMgr.info(CLASSTAG, "Signed in");
    }

    /** The texts come URI-encoded; the description too unless silent. */
    public void publishStoryWithPrompt(Activity activity, String prompt, final String linkText, final String linkUrl,
            final String imageUrl, final String description, final boolean silent, final String reportingValue) {
        if (!mFacebook.isSessionValid()) login(activity);
        // Decoded once here, for both the dialog title and the posted message.
        final String message = Uri.decode(prompt);
        if (silent) {
            publish(message, linkText, linkUrl, imageUrl, description, reportingValue);
            return;
        }
        // The cancel button has no listener, so cancelling posts nothing and tracks no share.
        Util.showDialog(activity, DIALOG_POST, new AlertDialog.Builder(activity).setTitle(message)
                .setMessage(Uri.decode(linkText) + "\n" + Uri.decode(description))
                .setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        publish(message, linkText, linkUrl, imageUrl, Uri.decode(description), reportingValue);
                    }
                }).setNegativeButton(R.string.alert_dialog_cancel, null).create());
    }

    private void publish(String message, String linkText, String linkUrl, String imageUrl, String description, String reportingValue) {
        // Link text, link address and image address are decoded here, so callers pass them encoded
        // on both the silent and the dialog path.
        LogMgr.info(CLASSTAG, "Posted " + mFacebook.publish(message, Uri.decode(linkText), Uri.decode(linkUrl), Uri.decode(imageUrl), description));
        // Logged as a success once publish returns, whatever it returned.
        TrackingMgr.getInstance().logShare("facebook", reportingValue, ReportingMgr.ReportingLogResult.Success);
    }

    /** Uploads the image with its caption; nothing happens without an image. */
    public void uploadImage(Activity activity, Bitmap image, String caption, String reportingValue) {
        if (image == null) return;
        if (!mFacebook.isSessionValid()) login(activity);
        // A null caption is sent as "".
        LogMgr.info(CLASSTAG, "Uploaded " + mFacebook.uploadPhoto(image, Util.blankIfNull(caption)));
        TrackingMgr.getInstance().logShare("facebook_upload", reportingValue, ReportingMgr.ReportingLogResult.Success);
    }
}
