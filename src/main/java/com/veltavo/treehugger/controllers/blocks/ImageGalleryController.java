/*
 * Pages through the images of a data source's rows in an ImageGalleryView. refreshView fetches the
 * results for the feed. On the first call it creates the adapter through makeAdapter, and on later
 * calls it hands the new results to the existing adapter. Subclasses can insert non-image pages by
 * overriding makeAdapter and getRowForPosition, which maps a gallery position to a result row. A
 * tap sets the cursor to that row, may flip caption visibility, may open the block's layer, and
 * then fires "tap". The remaining overrides give fixed image settings to the base gallery
 * controller.
 */
package com.veltavo.treehugger.controllers.blocks;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.veltavo.treehugger.AppResource;
import com.veltavo.treehugger.AppViewControllerActivity;
import com.veltavo.treehugger.R;
import com.veltavo.treehugger.datasource.QueryMgr;
import com.veltavo.treehugger.datasource.QueryResults;
import com.veltavo.treehugger.models.blocks.Block;
import com.veltavo.treehugger.models.blocks.ImageGalleryBlock;
import com.veltavo.treehugger.models.other.DataSourcePath;
import com.veltavo.treehugger.views.ImageGalleryView;

/**
 * Swipes through the images of the data source's rows, each with its caption. A tap makes the row
 * current, hides or shows the captions when the block says so, puts up the block's tap layer and
 * fires "tap".
 */
public class ImageGalleryController extends AbstractGalleryController {
    protected ImageGalleryView mGallery;
    /**
     * Replaced on each refreshView call, and null when the feed has no query manager.
     */
    protected QueryResults mQueryResults;
    /**
     * Flipped on each tap when the block allows hiding captions, and read in
     * setCaptionViewLayoutParams.
     */
    private boolean mCaptionsHidden;

    public ImageGalleryController(Block block) {
        super(block);
    }

    protected ImageGalleryBlock getGalleryBlock() {
        return (ImageGalleryBlock) block;
    }

    @Override
    protected View getViewLayout(final AppViewControllerActivity context) {
        FrameLayout layout = new FrameLayout(context);
        setLayoutBackground(context, layout, block);
        mGallery = new ImageGalleryView(context);
        // Zero spacing puts the pages edge to edge with no gap between them.
        mGallery.setSpacing(0);
        mGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                int row = getRowForPosition(position);
                // A negative row is a page with no image behind it. The tap then does nothing, not
                // even firing "tap".
                if (row < 0) return;
                mQueryResults.setCursorIndex(row);
                if (getGalleryBlock().tapToHideShowCaption()) {
                    mCaptionsHidden = !mCaptionsHidden;
                    ((BaseAdapter) mGallery.getAdapter()).notifyDataSetChanged();
                }
                String layer = getGalleryBlock().getLayerId();
                // A null or empty layer ID means the block has no tap layer to show.
                if (layer != null && layer.length() > 0) context.addLayer(layer);
                block.handleEvent(context, "tap", v);
            }
        });
        layout.addView(mGallery, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return layout;
    }

    /** The row shown at a position of the gallery; -1 for a page that is not an image. */
    protected int getRowForPosition(int position) {
        // Here every position is an image, so position and row are the same.
        return position;
    }

    protected SpinnerAdapter makeAdapter() {
        // Pages fill the gallery in both directions.
        return new ImageGalleryAdapter(mQueryResults, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void refreshView() {
        QueryMgr queryMgr = AppResource.getQueryMgrWithDataSourcePath(getDataSourcePath());
        mQueryResults = queryMgr == null ? null : getQueryResultsForQueryMgr(queryMgr);
        // The adapter is made only once. Later refreshes reuse it so the gallery keeps its place.
        if (mGallery.getAdapter() == null) {
            mGallery.setAdapter(makeAdapter());
        } else {
            // A subclass's wrapping adapter is not an ImageGalleryAdapter and is skipped here. Its
            // own notifyDataSetChanged passes the new results on instead.
            if (mGallery.getAdapter() instanceof ImageGalleryAdapter) ((ImageGalleryAdapter) mGallery.getAdapter()).refresh(mQueryResults);
            ((BaseAdapter) mGallery.getAdapter()).notifyDataSetChanged();
        }
    }

    @Override
    protected void setCaptionViewLayoutParams(TextView captionView) {
        captionView.setPadding(8, 4, 8, 4);
        // GONE rather than INVISIBLE, so a hidden caption takes up no space.
        captionView.setVisibility(mCaptionsHidden ? View.GONE : View.VISIBLE);
    }

    @Override
    protected String getImageCrop() {
        return "scale";
    }

    @Override
    protected boolean disableAutoScale() {
        return false;
    }

    @Override
    protected String getBlockImage() {
        return getGalleryBlock().getImage();
    }

    @Override
    protected int getCaptionViewBackgroundRes() {
        return R.drawable.rounded_corner_rectangle_carousel;
    }

    @Override
    protected boolean getNextPrevImages() {
        return true;
    }

    @Override
    protected String getImageGravity() {
        return "c";
    }

    @Override
    protected AppViewControllerActivity getContext() {
        return mContext;
    }

    @Override
    protected String getLoadingImage() {
        return null;
    }

    @Override
    protected DataSourcePath getDataSourcePath() {
        return getGalleryBlock().getFeed();
    }
}
