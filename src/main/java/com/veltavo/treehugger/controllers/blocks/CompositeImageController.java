/*
 * Shows a block made of two stacked images: a bottom image the user can pan and zoom, and a top
 * image drawn over it and cropped to fill the frame. getViewLayout builds the views and wires one
 * shared ZoomState into both the touch listener and the zoom view, so it must run before
 * refreshView. refreshView loads both images on a worker thread and posts every view change back
 * to the UI thread. A progress dialog covers the loading, and the hash fields keep an unchanged
 * image from being loaded again.
 */
package com.veltavo.treehugger.controllers.blocks;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.veltavo.treehugger.AppViewControllerActivity;
import com.veltavo.treehugger.R;
import com.veltavo.treehugger.managers.LogMgr;
import com.veltavo.treehugger.models.blocks.Block;
import com.veltavo.treehugger.models.blocks.CompositeImageBlock;
import com.veltavo.treehugger.util.AppImage;
import com.veltavo.treehugger.util.BitmapUtil;
import com.sonyericsson.zoom.ImageZoomView;
import com.sonyericsson.zoom.SimpleZoomListener;
import com.sonyericsson.zoom.ZoomState;

import java.io.IOException;
import java.io.InputStream;

public class CompositeImageController extends BlockViewController {
	
	private static final String TAG = CompositeImageController.class.getSimpleName();

	private FrameLayout layout;
	private ImageView mTopImageView;
	private ImageZoomView mBottomZoomView;
	/**
	 * Carries the decoded bottom image from the worker thread to the UI runnable that shows it. It
	 * is cleared once shown, so the field does not keep a reference to it.
	 */
	protected Bitmap bitmap = null;
	/**
	 * Shared by the listener and the zoom view, so touch gestures change the same state the view
	 * draws from.
	 */
	private ZoomState mZoomState;
	private ProgressDialog dialog;
	/**
	 * The same id is used for showDialog and removeDialog, so removal targets the dialog that was
	 * shown.
	 */
	private static final int DIALOG_PROGRESS = 127304;

	/*
	 * Hash codes of the currently shown images. They start at an arbitrary value
	 * so that the first refresh of a new view always loads both images.
	 */
	private int currentTopImage = -14237;
	private int currentBottomImage = currentTopImage;

	public CompositeImageController(Block block) {
		super(block);
	}

	@Override
	public CompositeImageBlock getBlock() {
		return (CompositeImageBlock) block;
	}
	
	@Override
	public Class getBlockClass() {
		return CompositeImageBlock.class;
	}

	/* View Controller methods */

	@Override
	public View getViewLayout(AppViewControllerActivity context) {
		layout = (FrameLayout) LayoutInflater.from(context).inflate(R.layout.composite_image_layout, null);
		setLayoutBackground(context, layout, getBlock());
		
		mTopImageView = ((ImageView) layout.findViewById(R.id.imageview));

		mTopImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        mZoomState = new ZoomState();

        SimpleZoomListener zoomListener = new SimpleZoomListener();
        zoomListener.setZoomState(mZoomState);
        // Touch down and up on the zoom view reach CompositeImageListener, which fades the top
        // image while the finger is down.
        zoomListener.setESTouchListener(new CompositeImageListener());

        mBottomZoomView = (ImageZoomView) layout.findViewById(R.id.zoomview);
        mBottomZoomView.setZoomState(mZoomState);
        mBottomZoomView.setOnTouchListener(zoomListener);
		
		return layout;
	}
    
    public Bitmap getCurrentImage() {
    	return getBitmapFromLayout(layout);
    }
	
	@Override
	public void refreshView() {
		// Created once and reused by later refreshes.
		if (dialog == null) {
			dialog = new ProgressDialog(mContext);
			dialog.setMessage("Loading Image...");
		}

		new Thread(new Runnable() {

			@Override
			public void run() {
				String userImg = getBlock().getUserImage();
				int bottomHash = userImg.hashCode();
				// Only a path whose hash differs from the last one loaded is reloaded, so an equal
				// hash counts as unchanged.
				if (bottomHash != currentBottomImage) {
					// With an empty path nothing is decoded and the hash is not recorded, yet the
					// UI runnable below still sets the zoom view to the current bitmap field.
					if (!TextUtils.isEmpty(userImg)) {
						showDialog();
						
						currentBottomImage = bottomHash;
						// A path containing "://" is opened as a URI through the ContentResolver;
						// any other path is passed to AppImage.
						if (userImg.contains("://")) {
							Uri uri = Uri.parse(userImg);
					        ContentResolver cr = mContext.getContentResolver();
					    
							BitmapFactory.Options o = new BitmapFactory.Options();
					        o.inPurgeable = true;
					        o.inInputShareable = true;
					        o.inTempStorage = new byte[4096];
					        
					        InputStream is = null;
					        try {
								is = cr.openInputStream(uri);
								bitmap = BitmapFactory.decodeStream(is, null, o);
							} catch (IOException e) {
								LogMgr.error(TAG, e);
							} finally {
								// Runs whether or not decoding succeeded.
								BitmapUtil.closeStream(is);
							}
						} else {
							bitmap = AppImage.getImageWithPath(null, userImg, 0, 0, false);
						}
					}

					mContext.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if ((mContext != null) && !mContext.isFinishing()) {
								// The old bitmap is taken before it is replaced and recycled only
								// afterwards, so the view never draws a recycled bitmap.
								Bitmap bm = mBottomZoomView.getImage();
                    			mBottomZoomView.setImage(bitmap);
                    			if (bitmap != null) {
                    				// A new image starts centred (pan 0.5, 0.5) at zoom 1.
                    				resetZoomState();
                    				bitmap = null;
                    			}
								if (bm != null) {
									bm.recycle();
									System.gc();
								}
							}
						}
					});
				}

				String maskImage = getBlock().getMaskImage();
				final int topImgHash = maskImage.hashCode();
				if (topImgHash != currentTopImage) {
					showDialog();
					
					currentTopImage = topImgHash;
					// The old top bitmap is detached and recycled on the UI thread. That runnable
					// is posted before the one that sets the new image, so it runs first.
					final BitmapDrawable drawable = (BitmapDrawable) mTopImageView.getDrawable();
					if (drawable != null) {
						mContext.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								mTopImageView.setImageBitmap(null);
								drawable.getBitmap().recycle();
								System.gc();
							}
						});
					}
					final Bitmap img = AppImage.getImageWithPath(null, maskImage, 0, 0, false);
					mContext.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							mTopImageView.setImageBitmap(img);
						}
					});
				}

				// Runs on every refresh, whether or not any image was loaded.
				mContext.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (mContext != null && !mContext.isFinishing()) 
							mContext.removeDialog(DIALOG_PROGRESS);
					}
				});
			}
		}).start();
	}

	
	/**
	 * Can be called from the worker thread, because it posts the dialog call to the UI thread.
	 */
	protected void showDialog() {
		mContext.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				showDialog(mContext, DIALOG_PROGRESS, dialog);
			}
		});
	}
	
    private void resetZoomState() {
        mZoomState.setPanX(0.5f);
        mZoomState.setPanY(0.5f);
        mZoomState.setZoom(1f);
        // Without notifyObservers the zoom view would not redraw with the reset values.
        mZoomState.notifyObservers();
    }
    
    /**
     * Fades the top image to alpha 175 of 255 while a press is held and restores full alpha on
     * release. Both steps happen only when the block has a user image.
     */
    public class CompositeImageListener {
    	
    	public void actionDown() {
    		if (! TextUtils.isEmpty(getBlock().getUserImage())) {
    			mTopImageView.getDrawable().setAlpha(175);
    			mTopImageView.invalidate();
    		}
    	}

    	public void actionUp() {
    		if (! TextUtils.isEmpty(getBlock().getUserImage())) {
    			mTopImageView.getDrawable().setAlpha(255);
    			mTopImageView.invalidate();
    		}
    	}
    }
}
