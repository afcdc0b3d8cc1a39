/*
 * Script of type "facebook_upload" that uploads the current image of a named block through
 * FacebookMgr. exec reads the bitmap on a background thread, then posts back to the UI thread to
 * call uploadImage with the caption and reporting value. exec returns true right away, before the
 * image is read or uploaded.
 */
package com.veltavo.treehugger.models.other.scripts;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;

import com.veltavo.treehugger.AppViewControllerActivity;
import com.veltavo.treehugger.controllers.blocks.BlockViewController;
import com.veltavo.treehugger.managers.FacebookMgr;

public class FacebookUploadScript extends Script {

	public String getType() {
		return "facebook_upload";
	}

	public boolean exec(final Activity context, View view) {
		// The bitmap is fetched off the UI thread, and only the upload call is posted back with
		// runOnUiThread.
		new Thread() {
			public void run() {
				final Bitmap image = getImage(context);
				context.runOnUiThread(new Runnable() {
					public void run() {
						uploadPhoto(context, image);
					}
				});
			}
		}.start();
		return true;
	}

	/**
	 * Does nothing when FacebookMgr.getInstance yields null; a null image is passed on unchanged.
	 */
	private void uploadPhoto(Activity context, Bitmap image) {
		FacebookMgr mgr = FacebookMgr.getInstance(context);
		if (mgr != null) {
			mgr.uploadImage(context, image, getCaption(),
					getReportingValue());
		}
	}

	private String getCaption() {
		return expandKey("caption");
	}

	private String getImageBlockId() {
		return expandKey("block");
	}

	private Bitmap getImage(Activity context) {
		Bitmap image = null;
		// The cast requires the activity to be an AppViewControllerActivity, and any other
		// activity throws ClassCastException on the background thread.
		BlockViewController blockController = ((AppViewControllerActivity)context).getControllerForBlock(getImageBlockId());
		if (blockController != null) {
			image = blockController.getCurrentImage();
		}
		return image;
	}

}
