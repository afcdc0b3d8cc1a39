/*
 * A Drawable that scales a bitmap to its bounds on every draw, choosing between covering and
 * fitting, then places it by a gravity string and clips it to the bounds. Whether recycle may free
 * the bitmap depends on the ownership flag given at construction.
 */
package com.veltavo.treehugger.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * A background image scaled to its view: with crop it covers the whole view and the overflow is
 * cut, otherwise it fits inside. Gravity ("top", "bottom", "left", "right", any mix, else the
 * center) places it.
 */
public class ScalingBackgroundBitmapDrawable extends Drawable {
    private final View mView;
    private Bitmap mBitmap;
    private final boolean mCrop;
    private final String mGravity;
    private final boolean mOwnsBitmap;
    private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);

    /**
     * @param ownsBitmap whether recycle() may recycle the bitmap; false for shared AppImage bitmaps.
     */
    public ScalingBackgroundBitmapDrawable(View view, Bitmap bitmap, String crop, String gravity, boolean ownsBitmap) {
        mView = view;
        mBitmap = bitmap;
        // Crop is on for any true value of getBool ("1", "true", "yes") and for "crop" or "fill",
        // in any case; everything else fits.
        mCrop = Util.getBool(crop) || "crop".equalsIgnoreCase(crop) || "fill".equalsIgnoreCase(crop);
        // Lowercased once here, so "Top" and "TOP" match the contains checks in draw.
        mGravity = Util.blankIfNull(gravity).toLowerCase();
        mOwnsBitmap = ownsBitmap;
    }

    @Override
    public void draw(Canvas canvas) {
        // After recycle, or with no bitmap, nothing is drawn.
        if (mBitmap == null || mBitmap.isRecycled()) return;
        Rect bounds = getBounds();
        // When bounds were never set, the view's own size is used instead.
        if (bounds.isEmpty()) bounds = new Rect(0, 0, mView.getWidth(), mView.getHeight());
        float sx = (float) bounds.width() / mBitmap.getWidth();
        float sy = (float) bounds.height() / mBitmap.getHeight();
        // Example: 200×100 bounds and a 100×100 bitmap give sx = 2 and sy = 1. Crop takes 2,
        // giving 200×200. Fit takes 1, giving 100×100.
        float scale = mCrop ? Math.max(sx, sy) : Math.min(sx, sy);
        int w = Math.round(mBitmap.getWidth() * scale);
        int h = Math.round(mBitmap.getHeight() * scale);
        // "left" is tested before "right", so "left right" places the image at the left. With fit
        // in the example, the centered left edge is (200−100)/2 = 50.
        int left = mGravity.contains("left") ? bounds.left : mGravity.contains("right") ? bounds.right - w : bounds.left + (bounds.width() - w) / 2;
        int top = mGravity.contains("top") ? bounds.top : mGravity.contains("bottom") ? bounds.bottom - h : bounds.top + (bounds.height() - h) / 2;
        canvas.save();
        // With crop in the example, the top is (100−200)/2 = −50, and this clip cuts off the 50
        // rows above and below.
        canvas.clipRect(bounds);
        canvas.drawBitmap(mBitmap, null, new Rect(left, top, left + w, top + h), mPaint);
        canvas.restore();
    }

    public void recycle() {
        // A shared bitmap is only let go, never recycled. Either way this drawable draws nothing
        // afterwards.
        if (mOwnsBitmap && mBitmap != null) mBitmap.recycle();
        mBitmap = null;
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        mPaint.setColorFilter(cf);
    }

    @Override
    public int getOpacity() {
        // Always translucent, because a fitted image leaves parts of the bounds uncovered.
        return PixelFormat.TRANSLUCENT;
    }
}
