/*
 * A horizontal scroll view that shows or hides two caller-supplied edge indicator images as the
 * user scrolls. Callers set both images and the total content width, then each scroll change
 * compares the scroll offset with zero and with the content width minus the view width.
 */
package com.veltavo.treehugger.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;

public class ESHorizontalScrollView extends HorizontalScrollView {
    private ImageView mLeftImageView;
    private ImageView mRightImageView;
    private int mTotalViewWidth;

    public ESHorizontalScrollView(Context context) {
        super(context);
    }

    public ESHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ESHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setLeftImageView(ImageView leftImageView) {
        mLeftImageView = leftImageView;
    }

    public void setRightImageView(ImageView rightImageView) {
        mRightImageView = rightImageView;
    }

    /**
     * Must equal the scrolled content's full width in pixels; the end test needs exact equality,
     * so a 300px-wide view with 1000px content reaches the end only at scrollX 700.
     */
    public void setTotalWidth(int totalWidth) {
        mTotalViewWidth = totalWidth;
    }

    @Override
    protected void onScrollChanged(int newX, int newY, int oldX, int oldY) {
        super.onScrollChanged(newX, newY, oldX, oldY);
        if (mLeftImageView == null || mRightImageView == null){  // Only update the indicators when both image views are set
            return;
        }
        int xPosition = this.getScrollX();
        // At the start only the left indicator is hidden; the right one keeps whatever visibility
        // it had.
        if (xPosition == 0) {
            if (mLeftImageView != null) {
                mLeftImageView.setVisibility(View.INVISIBLE);
            }

        }
        else if ((this.getWidth() + xPosition) == mTotalViewWidth) {
            if (mRightImageView != null) {
                mRightImageView.setVisibility(View.INVISIBLE);
            }

        } else {
            // Anywhere strictly between the two edges, both indicators are shown again.
            if (mLeftImageView != null) {
                mLeftImageView.setVisibility(View.VISIBLE);
            }
            if (mRightImageView != null) {
                mRightImageView.setVisibility(View.VISIBLE);
            }
        }
    }
}
