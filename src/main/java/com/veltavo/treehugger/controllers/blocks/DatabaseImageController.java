/*
 * Shows one image from the block's image source inside a frame, and passes a tap on the frame to
 * the block as a "tap" event. getViewLayout creates the image view, so it must run before
 * refreshView or getCurrentImage.
 */
package com.veltavo.treehugger.controllers.blocks;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.FrameLayout;

import com.veltavo.treehugger.AppViewControllerActivity;
import com.veltavo.treehugger.models.blocks.Block;
import com.veltavo.treehugger.models.blocks.DatabaseImageBlock;
import com.veltavo.treehugger.views.ESImageView;

public class DatabaseImageController extends BlockViewController {

	DatabaseImageBlock mBlock; 
	/**
	 * Set in getViewLayout and used by the click listener when it passes the event to the block.
	 */
	AppViewControllerActivity mContext;
	
	ESImageView imageView;
	
	public DatabaseImageController(Block block) {
		super(block);
		mBlock = (DatabaseImageBlock)block;
	}
	
	@Override
	public Class getBlockClass() {
		return DatabaseImageBlock.class;
	}
	
	@Override
	public void refreshView() {
		imageView.setImagePathAndDisplay(mBlock.getImageSource(), null, "c");
	}
	
	public Bitmap getCurrentImage() {
		return getBitmapFromLayout(imageView);
	}
	
	@Override
	public View getViewLayout(AppViewControllerActivity context) {
		mContext = context;
		imageView = new ESImageView(context);
		FrameLayout layout = new FrameLayout(context);
		layout.addView(imageView);
		setLayoutBackground(context, layout, block);
		layout.setOnClickListener(onClickedListener);
		
		// Only a positive block height fixes the frame's height; otherwise no layout params are
		// set here.
		if (block.getHeight() > 0) {
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, block.getHeight());
			layout.setLayoutParams(lp);
		}
		
		return layout;
	}
	
	private View.OnClickListener onClickedListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			block.handleEvent(mContext, "tap", v);
		}
	};

}
