package com.veltavo.treehugger.views;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.Gallery;

/**
 * A gallery that moves one image at a time; flinging may be turned off, and it knows whether it is
 * scrolling by itself.
 */
public class ImageGalleryView extends Gallery {
    private boolean mFlingAllowed = true;
    private boolean mAutoScrollEnabled;

    public ImageGalleryView(Context context) {
        super(context);
    }

    public void setFlingAllow(boolean allowed) {
        mFlingAllowed = allowed;
    }

    public void setIsAutoScrollEnabled(boolean enabled) {
        mAutoScrollEnabled = enabled;
    }

    public boolean isAutoScrollEnabled() {
        return mAutoScrollEnabled;
    }

    /** A fling moves to the next or previous image, not across several. */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (!mFlingAllowed) return false;
        int position = getSelectedItemPosition() + (velocityX < 0 ? 1 : -1);
        if (position >= 0 && position < getCount()) setSelection(position, true);
        return true;
    }
}
