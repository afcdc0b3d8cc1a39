/*
 * Small working replacement for com.sonyericsson.zoom's SimpleZoomListener: one finger drags the
 * image (pan), two fingers pinch it (zoom, 1 to 8). It tells the app's touch listener when a
 * touch starts and ends.
 */
package com.sonyericsson.zoom;

import android.view.MotionEvent;
import android.view.View;

import com.veltavo.treehugger.controllers.blocks.CompositeImageController;

public class SimpleZoomListener implements View.OnTouchListener {
    private static final float MIN_ZOOM = 1f;
    private static final float MAX_ZOOM = 8f;
    private ZoomState mState;
    private CompositeImageController.CompositeImageListener mTouchListener;
    private float mX;
    private float mY;
    private float mSpan;

    public void setZoomState(ZoomState state) {
        mState = state;
    }

    public void setESTouchListener(CompositeImageController.CompositeImageListener listener) {
        mTouchListener = listener;
    }

    private static float span(MotionEvent event) {
        float dx = event.getX(0) - event.getX(1);
        float dy = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mX = event.getX();
                mY = event.getY();
                if (mTouchListener != null) mTouchListener.actionDown();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                mSpan = span(event);
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() > 1 && mSpan > 0) {
                    float span = span(event);
                    mState.setZoom(Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, mState.getZoom() * span / mSpan)));
                    mSpan = span;
                } else if (view.getWidth() > 0 && view.getHeight() > 0) {
                    mState.setPanX(mState.getPanX() - (event.getX() - mX) / (view.getWidth() * mState.getZoom()));
                    mState.setPanY(mState.getPanY() - (event.getY() - mY) / (view.getHeight() * mState.getZoom()));
                    mX = event.getX();
                    mY = event.getY();
                }
                mState.notifyObservers();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                mSpan = 0;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mTouchListener != null) mTouchListener.actionUp();
                break;
            default:
                break;
        }
        return true;
    }
}
