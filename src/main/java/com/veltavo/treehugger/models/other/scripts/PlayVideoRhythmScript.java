/*
 * Script of type "media_play_rhythm" that plays a video through the Rhythm AdManager. exec may
 * switch the manager into test mode, sets the app id, and builds a VideoInfoObject from the
 * identifier and video name. It then loads an optional thumbnail off the UI thread and plays the
 * video on the UI thread. The four constants are the attribute keys read through expandKey, and
 * exec returns true even when nothing is played.
 */
package com.veltavo.treehugger.models.other.scripts;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.veltavo.treehugger.AppResource;
import com.veltavo.treehugger.util.AppImage;
import com.veltavo.treehugger.util.Util;
import com.veltavo.treehugger.views.ESImageView;
import com.rhythmnewmedia.android.videoad.AdManager;
import com.rhythmnewmedia.android.videoad.VideoInfoObject;

public class PlayVideoRhythmScript extends Script {

	public static final String APP_ID = "app_id";
	public static final String IDENTIFIER = "identifier";
	public static final String THUMBNAIL = "thumbnail";
	public static final String VIDEO_NAME = "video_name";

	public String getType() {
		return "media_play_rhythm";
	}

	public boolean exec(final Activity context, View view) {
		// Ad-hoc builds force test mode, which lets playback go ahead without an app id.
		if (AppResource.getInstance().isAdHocBuild()) {
			AdManager.setInTestMode(true);
		}
		String appId = getAppId();
		// Playback proceeds when an app id is set or test mode is on; with neither, only the toast
		// in the else branch is shown.
		if ((appId != null) || AdManager.isInTestMode()) {
			if (appId != null) {
				AdManager.setAppId(appId);
			} else {
				// In test mode without an app id the toast warns, but playback still continues.
				Toast.makeText(context, "Missing Rhythm App Id",
						Toast.LENGTH_LONG).show();
			}
			// Built before the thread starts and captured as final, so the background thread can
			// attach the thumbnail before playVideo reads the object.
			final VideoInfoObject videoInfoObj = new VideoInfoObject(getIdentifier(),
					getVideoName());
			final String thumbnail = getThumbnail();
			// A thumbnail containing "[[" is skipped. Local file URLs load through AppImage and
			// anything else is fetched, both on a thread of their own; the video plays on the UI
			// thread once it is done. A null bitmap leaves no thumbnail set.
			new Thread() {
				public void run() {
					if (!TextUtils.isEmpty(thumbnail) && (!thumbnail.contains("[["))) {
						Bitmap bitmap = null;
						if (Util.isLocalFileURL(thumbnail)) {
							bitmap = AppImage.getImageWithPath(thumbnail);
						} else {
							bitmap = ESImageView.LoadUrlImageTask.getExternalBitmap(null, thumbnail);
						}
						if (bitmap != null) {
							videoInfoObj.setThumbnail(bitmap);
						}
					}
					context.runOnUiThread(new Runnable() {
						public void run() {
							AdManager.playVideo(context, videoInfoObj);
						}
					});
				}
			}.start();
		} else {
			Toast.makeText(context, "Missing Rhythm App Id",
					Toast.LENGTH_LONG).show();
		}
		return true;
	}

	private String getAppId() {
		return expandKey(APP_ID);
	}

	private String getIdentifier() {
		return expandKey(IDENTIFIER);
	}

	private String getThumbnail() {
		return expandKey(THUMBNAIL);
	}

	private String getVideoName() {
		return Util.blankIfNull(expandKey(VIDEO_NAME));
	}
}
