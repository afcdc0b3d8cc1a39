/*
 * Template for gallery blocks. Its adapter builds one item view per row of a QueryResults: a
 * full-size ESImageView for the row's image, plus an optional caption TextView pinned to the top
 * or bottom. Subclasses supply the context, image template, crop, gravity, loading image and
 * caption background through the abstract hooks. The adapter reads row values by moving the shared
 * results cursor to a position and back, so values read from the block while the cursor is moved
 * belong to that row.
 */
package com.veltavo.treehugger.controllers.blocks;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltavo.treehugger.AppViewControllerActivity;
import com.veltavo.treehugger.datasource.QueryResults;
import com.veltavo.treehugger.models.blocks.AbstractGalleryBlock;
import com.veltavo.treehugger.models.blocks.Block;
import com.veltavo.treehugger.models.other.DataSourcePath;
import com.veltavo.treehugger.models.other.FontSpec;
import com.veltavo.treehugger.views.ESImageView;

/**
 * Base of the galleries: each image of the data source's rows (the block's image template filled
 * from the row), with the block's caption over it. Subclasses say how images and captions look.
 */
public abstract class AbstractGalleryController extends BlockViewController {
    protected static final String CAPTION_POSITION_TOP = "Top";

    AbstractGalleryController(Block block) {
        super(block);
    }

    protected abstract void setCaptionViewLayoutParams(TextView captionView);

    protected abstract String getImageCrop();

    protected abstract boolean disableAutoScale();

    /** The template of a row's image. */
    protected abstract String getBlockImage();

    protected abstract int getCaptionViewBackgroundRes();

    /** Whether the images beside the shown one are loaded ahead. */
    protected abstract boolean getNextPrevImages();

    protected abstract String getImageGravity();

    protected abstract AppViewControllerActivity getContext();

    protected abstract String getLoadingImage();

    protected abstract DataSourcePath getDataSourcePath();

    /** The images of the rows, each with its caption. */
    public class ImageGalleryAdapter extends BaseAdapter {
        /**
         * Not final so refresh can swap in a new result set; while it is null, getCount reports
         * zero items.
         */
        private QueryResults mResults;
        private final int mWidth;
        private final int mHeight;

        public ImageGalleryAdapter(QueryResults results, int width, int height) {
            mResults = results;
            mWidth = width;
            mHeight = height;
        }

        public void refresh(QueryResults results) {
            mResults = results;
        }

        public int getCount() {
            return mResults == null ? 0 : mResults.getCount();
        }

        public Object getItem(int position) {
            return mResults.getRowAtIndex(position);
        }

        public long getItemId(int position) {
            return position;
        }

        /** The image template and caption filled from the row. */
        private String[] fill(int position) {
            // The cursor is shared with everything else that reads these results. It is saved,
            // pointed at position while getBlockImage and getCaption read the row, then restored.
            // Without the restore, the current row would become whichever item was drawn last.
            int cursor = mResults.getCursorIndex();
            mResults.setCursorIndex(position);
            AbstractGalleryBlock gallery = (AbstractGalleryBlock) block;
            // Element 0 is the filled image path and element 1 the caption, or null when the block
            // has no captions. Literal backslash-n sequences in the caption become real line
            // breaks.
            String[] filled = {getBlockImage(), gallery.hasCaptions() ? gallery.getCaption().replace("\\n", "\n") : null};
            mResults.setCursorIndex(cursor);
            return filled;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            AppViewControllerActivity context = getContext();
            RelativeLayout item = new RelativeLayout(context);
            item.setLayoutParams(new Gallery.LayoutParams(mWidth, mHeight));
            ESImageView image = new ESImageView(context);
            image.setLoadingImagePath(getLoadingImage(), getImageCrop(), getImageGravity());
            String[] filled = fill(position);
            image.setImagePath(filled[0], getImageCrop(), getImageGravity(), disableAutoScale());
            // With a WRAP_CONTENT height the image is made square; for example, a width of 320
            // gives a 320 by 320 image view.
            item.addView(image, new RelativeLayout.LayoutParams(mWidth, mHeight == ViewGroup.LayoutParams.WRAP_CONTENT ? mWidth : mHeight));
            if (getNextPrevImages()) {
                for (int near : new int[] {position - 1, position + 1}) {
                    // These views are never added to a layout; only their setImagePath call with
                    // the neighbour's path matters. At position 0 only position 1 is used, and at
                    // the last position only the one before it.
                    if (near >= 0 && near < getCount()) new ESImageView(context).setImagePath(fill(near)[0], null, null, true);
                }
            }
            if (filled[1] != null) {
                AbstractGalleryBlock gallery = (AbstractGalleryBlock) block;
                TextView caption = new TextView(context);
                caption.setText(filled[1]);
                caption.setTextColor(Color.WHITE);
                FontSpec font = gallery.getCaptionFontSpec();
                if (font != null) font.applyTo(caption);
                // getCaptionViewBackgroundRes must name a GradientDrawable resource or this cast
                // throws. mutate gives this caption its own drawable state, so setColor below does
                // not tint the same resource used by other captions.
                GradientDrawable background = (GradientDrawable) context.getResources().getDrawable(getCaptionViewBackgroundRes()).mutate();
                // A colour of zero keeps the resource's own colour.
                if (gallery.getCaptionBackgroundColor() != 0) background.setColor(gallery.getCaptionBackgroundColor());
                caption.setBackgroundDrawable(background);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Any position other than exactly Top, including null, puts the caption at the
                // bottom.
                params.addRule(CAPTION_POSITION_TOP.equals(gallery.getCaptionPosition()) ? RelativeLayout.ALIGN_PARENT_TOP : RelativeLayout.ALIGN_PARENT_BOTTOM);
                caption.setLayoutParams(params);
                // Called after the default parameters are set, so a subclass can adjust or replace
                // them.
                setCaptionViewLayoutParams(caption);
                item.addView(caption);
            }
            return item;
        }
    }
}
