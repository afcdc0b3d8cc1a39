/*
 * Extends the image gallery so that an ad page follows every group of adFrequency images, with 5
 * used when the block gives 0 or less. makeAdapter wraps the parent's image adapter. The wrapper
 * counts the extra pages, uses getRowForPosition to send image positions to the wrapped adapter,
 * and builds ad pages through makeAdView, which subclasses may override. The parent's tap handling
 * skips ad pages because they map to row -1.
 */
package com.veltavo.treehugger.controllers.blocks;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.veltavo.treehugger.models.blocks.Block;

/**
 * The image gallery with an ad page after every adFrequency images (5 when none is given). The ad
 * network (AdMarvel) is not rebuilt: its page is a plain placeholder naming the site.
 */
public class ImageGalleryInterstitialAdController extends ImageGalleryController {
    private static final int DEFAULT_AD_FREQUENCY = 5;

    public ImageGalleryInterstitialAdController(Block block) {
        super(block);
    }

    private int getAdFrequency() {
        // A frequency of 0 or less falls back to the default, which also avoids dividing by zero
        // in getRowForPosition and getCount.
        return getGalleryBlock().getAdFrequency() > 0 ? getGalleryBlock().getAdFrequency() : DEFAULT_AD_FREQUENCY;
    }

    /** Every (adFrequency + 1)th page is an ad. */
    @Override
    protected int getRowForPosition(int position) {
        int page = getAdFrequency() + 1;
        // For example, with a frequency of 5 a page spans 6 positions. Position 5 is an ad, and
        // position 6 maps to row 6 - 1 = 5.
        return (position + 1) % page == 0 ? -1 : position - position / page;
    }

    protected View makeAdView() {
        TextView ad = new TextView(mContext);
        ad.setGravity(Gravity.CENTER);
        ad.setTextColor(Color.WHITE);
        ad.setBackgroundColor(Color.rgb(0x37, 0x47, 0x4F));
        ad.setText("Advertisement " + getGalleryBlock().getAdMarvelSiteId());
        return ad;
    }

    @Override
    protected SpinnerAdapter makeAdapter() {
        final ImageGalleryAdapter images = (ImageGalleryAdapter) super.makeAdapter();
        return new BaseAdapter() {
            public int getCount() {
                int count = images.getCount();
                // One ad follows each full group. For example, 10 images with a frequency of 5
                // give 12 pages, with ads at positions 5 and 11.
                return count + count / getAdFrequency();
            }

            public Object getItem(int position) {
                int row = getRowForPosition(position);
                return row < 0 ? null : images.getItem(row);
            }

            public long getItemId(int position) {
                return position;
            }

            public View getView(int position, View convertView, ViewGroup parent) {
                int row = getRowForPosition(position);
                // No view is reused, since a recycled view could be an ad page rather than an
                // image.
                if (row >= 0) return images.getView(row, null, parent);
                View ad = makeAdView();
                // Gallery.LayoutParams is used because the page is placed inside the gallery.
                ad.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                return ad;
            }

            @Override
            public void notifyDataSetChanged() {
                // Passes the latest mQueryResults to the wrapped adapter before recounting. The
                // parent's refreshView skips that refresh for this adapter type.
                images.refresh(mQueryResults);
                super.notifyDataSetChanged();
            }
        };
    }
}
