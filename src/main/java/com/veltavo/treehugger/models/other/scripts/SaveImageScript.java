/*
 * Script of type "image_save" that writes the current image of a named block into the shared image
 * store as a PNG. exec first checks for storage and shows an alert when it is missing. Otherwise
 * it fetches the block's bitmap and hands it to saveImage, which shows a progress dialog and
 * writes on a background thread. The outcome is reported by firing the "imageSaveSuccess" or
 * "imageSaveFailure" app event, and the activity and flags are kept in fields so the thread can
 * reach them.
 */
package com.veltavo.treehugger.models.other.scripts;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import com.veltavo.treehugger.AppResource;
import com.veltavo.treehugger.AppViewControllerActivity;
import com.veltavo.treehugger.controllers.blocks.BlockViewController;
import com.veltavo.treehugger.managers.LogMgr;
import com.veltavo.treehugger.util.BitmapUtil;
import com.veltavo.treehugger.util.Util;

import java.io.OutputStream;

public class SaveImageScript extends Script {

	/*
	 * This script requires that the photo being saved is a view controller
	 * block.
	 */

	private static final String CLASS_TAG = SaveImageScript.class.getSimpleName();
	/**
	 * Dialog ids passed to showDialog; DIALOG_PROGRESS is also the id given to removeDialog when
	 * the write ends.
	 */
	private static final int DIALOG_NO_STORAGE = 100;
	private static final int DIALOG_PROGRESS = 101;

	private Activity mContext;
	private boolean mIsSuccess;
	/**
	 * Read in saveImage: when true, the bitmap is reformatted by BitmapUtil.formatForWallpaper and
	 * the reformatted copy is recycled after writing.
	 */
	private boolean mFormatForWallpaper;

	public String getType() {
		return "image_save";
	}

	/**
	 * The result only says whether the save was started; a background write that later fails still
	 * leaves exec returning true.
	 */
	public boolean exec(Activity context, View view) {
		mContext = context;
		mIsSuccess = true;

		if (!Util.hasStorage(true)) {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setIcon(android.R.drawable.ic_dialog_alert)
					.setTitle("Cannot Save Image")
					.setMessage(
							"SD Card is required for images to be saved. Please make sure it's mounted and try again.")
					.setCancelable(false)
					.setPositiveButton("OK",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.cancel();
								}
							});
			showDialog(context, DIALOG_NO_STORAGE, builder.create());
			mIsSuccess = false;
		} else {
			BlockViewController blockController = ((AppViewControllerActivity) context)
					.getControllerForBlock(getBlockId());
			if (blockController != null) {
				saveImage(blockController.getCurrentImage());
			} else {
				// A missing block controller fires the same failure event that a failed background
				// write fires.
				AppResource.getInstance().handleAppEventUsingHandler("imageSaveFailure");
				mIsSuccess = false;
			}
		}
		return mIsSuccess;
	}

	private String getBlockId() {
		return expandKey("block");
	}

	private void saveImage(final Bitmap image) {
		ProgressDialog progress = new ProgressDialog(mContext);
		progress.setCancelable(false);
		progress.setMessage("Saving ...");
		showDialog(mContext, DIALOG_PROGRESS, progress);

		new Thread() {
			public void run() {
				try {
					// Inserting a row with only a MIME type yields a content Uri, and the PNG
					// bytes are then streamed into it through openOutputStream.
					ContentValues values = new ContentValues(1);
					values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
					Uri uri = mContext.getContentResolver().insert(
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
					OutputStream outStream = mContext.getContentResolver()
							.openOutputStream(uri);
					Bitmap result = image;
					if (mFormatForWallpaper)
						result = BitmapUtil.formatForWallpaper(mContext, image);
					// PNG is lossless, so the quality value 100 has no effect on the output.
					result.compress(Bitmap.CompressFormat.PNG, 100, outStream);
					outStream.close();

					if (mFormatForWallpaper) {
						result.recycle();
					}

					mContext.removeDialog(DIALOG_PROGRESS);
					// The event is fired only while the activity is still running, so a finishing
					// activity gets no success notice.
					if (!mContext.isFinishing()) {
					AppResource.getInstance().handleAppEventUsingHandler("imageSaveSuccess");
					}
				} catch (Exception e) {
					LogMgr.error(CLASS_TAG, "exception while writing image", e);
					mContext.removeDialog(DIALOG_PROGRESS);
					if (!mContext.isFinishing()) {
						AppResource.getInstance().handleAppEventUsingHandler("imageSaveFailure");
					}
				} finally {
					// The source bitmap is recycled whether or not the write succeeded, so it must
					// not be used after saveImage is called.
					image.recycle();
				}
			}
		}.start();
	}
}
