/*
 * Supplies square thumbnail images for a grid, one per row of a QueryResults, each sized so that
 * the block's image count fits across the screen width with margins between them. getView builds a
 * FrameLayout holding an ESImageView, or reuses a recycled one, and sets the image while the
 * results cursor points at that item's row. It then puts the cursor back where it was. refresh
 * swaps in a new results set, and setImage loads the path directly when the base class reports it
 * did not handle it.
 */
package com.veltavo.treehugger.views;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.veltavo.treehugger.AppResource;
import com.veltavo.treehugger.AppViewControllerActivity;
import com.veltavo.treehugger.datasource.QueryResults;
import com.veltavo.treehugger.models.blocks.ThumbnailsBlock;

public class ThumbnailsAdapter extends ImageCacheBaseAdapter {
    private ThumbnailsBlock     mBlock;
    private QueryResults        mQueryResults;
    private int                 mImgHeight;
    private AppViewControllerActivity   mContext;

    public ThumbnailsAdapter(AppViewControllerActivity context, QueryResults queryResults, ThumbnailsBlock block) {
        mBlock = block;
        mQueryResults = queryResults;
        mContext = context;
        // Side length is the screen width minus one margin per gap (images across plus one,
        // counting both edges), split evenly with integer division; e.g. width 720, margin 10, 3
        // across gives (720 - 40) / 3 = 226.
        mImgHeight = (AppResource.getInstance().getWidth() - block.getMargin()*(block.getImageAcross()+1))/block.getImageAcross();
    }

    @Override
    public int getCount() {
        return mQueryResults.getCount();
    }

    @Override
    public Object getItem(int position) {
        return mQueryResults.getRowAtIndex(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ESImageView view;
        FrameLayout layout;
        if (convertView == null) {
            view = new ESImageView(mContext);
            layout = new FrameLayout(mContext);
            // The image view gets equal width and height, so every thumbnail is square.
            layout.addView(view, new ViewGroup.LayoutParams(mImgHeight, mImgHeight));
            String loadingImg = mBlock.getLoadingImageSource();
            if (!TextUtils.isEmpty(loadingImg)) {
                view.setLoadingImagePath(loadingImg, mBlock.getLoadingImageCrop(), mBlock.getLoadingImageGravity());
            }
        }
        else {
            // A recycled view is assumed to be a FrameLayout built by this method, with the image
            // view as its first child.
            layout = (FrameLayout) convertView;
            view = (ESImageView)layout.getChildAt(0);
        }

        if(mQueryResults != null) {
        	// The cursor is saved and restored so other readers of the same results see their
        	// position unchanged after a row is drawn.
        	int cursor = mQueryResults.getCursorIndex();
            mQueryResults.setCursorIndex(position);
            view.setLevel(0);
            setImage(view, mBlock.getImageSource(), "scale", null);
            mQueryResults.setCursorIndex(cursor);
        }

        return layout;
    }

    public void refresh(QueryResults queryResults) {
        mQueryResults = queryResults;
    }

    @Override
    protected AppViewControllerActivity getActivityContext() {
        return mContext;
    }

    @Override
    protected boolean setImage(ESImageView imageView, String image, String crop, String gravity) {
        // Falls back to a plain path load only when the base class returns false; the result is
        // true in both cases.
        if (imageView != null && !super.setImage(imageView, image, crop, gravity)) {
            imageView.setImagePath(image, crop, gravity, false);
        }
        return true;
    }
    
}
