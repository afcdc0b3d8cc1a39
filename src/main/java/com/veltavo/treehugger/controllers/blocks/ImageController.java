/*
 * Shows one image block in an ESImageView. getViewLayout builds the view and wires taps to the
 * block's "tap" event. refreshView then gives the view the loading image and the real image
 * source, both with the block's crop and gravity, so the loading image fills the space until the
 * real one is shown. getCurrentImage exposes what is currently displayed as a bitmap.
 */
package com.veltavo.treehugger.controllers.blocks;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.veltavo.treehugger.AppViewControllerActivity;
import com.veltavo.treehugger.models.blocks.Block;
import com.veltavo.treehugger.models.blocks.ImageBlock;
import com.veltavo.treehugger.views.ESImageView;

/**
 * An image, bundled or at a URL, with its crop and gravity; the loading image shows until it
 * comes. A tap fires "tap".
 */
public class ImageController extends BlockViewController {
    /**
     * Created in getViewLayout. refreshView and getCurrentImage both depend on it, so they must
     * not run before the layout is built.
     */
    private ESImageView mImageView;

    public ImageController(Block block) {
        super(block);
    }

    @Override
    protected View getViewLayout(final AppViewControllerActivity context) {
        mImageView = new ESImageView(context);
        setLayoutBackground(context, mImageView, block);
        mImageView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                block.handleEvent(context, "tap", v);
            }
        });
        return mImageView;
    }

    @Override
    public void refreshView() {
        ImageBlock image = (ImageBlock) block;
        // The loading image is set before the real source, so something shows while the real image
        // is fetched.
        mImageView.setLoadingImagePath(image.getLoadingImage(), image.getImageSourceCrop(), image.getImageSourceGravity());
        mImageView.setImagePath(image.getImageSource(), image.getImageSourceCrop(), image.getImageSourceGravity(), false);
    }

    @Override
    public Bitmap getCurrentImage() {
        // A copy: takers may recycle it.
        return mImageView.getDrawable() instanceof BitmapDrawable
                ? ((BitmapDrawable) mImageView.getDrawable()).getBitmap().copy(Bitmap.Config.ARGB_8888, false) : null;
    }
}
