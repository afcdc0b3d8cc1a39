/*
 * Small working replacement for com.sonyericsson.zoom's ImageZoomView: draws its image fitted to
 * the view, then zoomed about and panned to the point its ZoomState gives; it redraws when the
 * state changes.
 */
package com.sonyericsson.zoom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import java.util.Observable;
import java.util.Observer;

public class ImageZoomView extends View implements Observer {
    private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private Bitmap mImage;
    private ZoomState mState;

    public ImageZoomView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setZoomState(ZoomState state) {
        if (mState != null) mState.deleteObserver(this);
        mState = state;
        mState.addObserver(this);
        invalidate();
    }

    public void setImage(Bitmap image) {
        mImage = image;
        invalidate();
    }

    public Bitmap getImage() {
        return mImage;
    }

    public void update(Observable observable, Object data) {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mImage == null || mState == null || getWidth() == 0 || getHeight() == 0) return;
        float fit = Math.min((float) getWidth() / mImage.getWidth(), (float) getHeight() / mImage.getHeight());
        float scale = fit * mState.getZoom();
        float width = mImage.getWidth() * scale;
        float height = mImage.getHeight() * scale;
        // The pan point of the image is drawn at the middle of the view.
        int left = Math.round(getWidth() / 2f - mState.getPanX() * width);
        int top = Math.round(getHeight() / 2f - mState.getPanY() * height);
        canvas.drawBitmap(mImage, null, new Rect(left, top, left + Math.round(width), top + Math.round(height)), mPaint);
    }
}
