/*
 * Small working replacement for com.sonyericsson.zoom's ZoomState (no registry serves that
 * library): the pan (0..1 across the image, 0.5 in the middle) and the zoom (1 fits the image) that
 * zoom views draw and zoom listeners change; observers are told of a change.
 */
package com.sonyericsson.zoom;

import java.util.Observable;

/**
 * Holds pan and zoom; setters only mark it changed, so callers must call notifyObservers.
 */
public class ZoomState extends Observable {
    private float mPanX = 0.5f;
    private float mPanY = 0.5f;
    private float mZoom = 1f;

    public float getPanX() {
        return mPanX;
    }

    public void setPanX(float panX) {
        mPanX = panX;
        setChanged();
    }

    public float getPanY() {
        return mPanY;
    }

    public void setPanY(float panY) {
        mPanY = panY;
        setChanged();
    }

    public float getZoom() {
        return mZoom;
    }

    public void setZoom(float zoom) {
        mZoom = zoom;
        setChanged();
    }
}
