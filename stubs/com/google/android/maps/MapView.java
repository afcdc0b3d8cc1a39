/*
 * Stand-in for the Google Maps add-on's MapView, a renderer that can't be had here: a plain grey
 * area with its overlays drawn on it. It keeps its centre and span, turns a touch into the map
 * point under it (a flat projection of the span over the view) and hands that to its overlays,
 * topmost first, until one takes it.
 */
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class MapView extends FrameLayout {
    private final MapController mController = new MapController(this);
    private final List<Overlay> mOverlays = new ArrayList<Overlay>();
    private GeoPoint mCenter = new GeoPoint(0, 0);
    private int mLatSpanE6 = 1000000;
    private int mLonSpanE6 = 1000000;

    /**
     * The API key is ignored and no map tiles are ever fetched or drawn, where the add-on's
     * MapView needs a valid key to show the map.
     */
    public MapView(Context context, String apiKey) {
        super(context);
        setBackgroundColor(Color.rgb(0xDD, 0xDD, 0xDD));
        setWillNotDraw(false);
        setClickable(true);
    }

    public MapController getController() {
        return mController;
    }

    public List<Overlay> getOverlays() {
        return mOverlays;
    }

    void setCenter(GeoPoint center) {
        mCenter = center;
        invalidate();
    }

    void setSpan(int latSpanE6, int lonSpanE6) {
        mLatSpanE6 = Math.max(latSpanE6, 1);
        mLonSpanE6 = Math.max(lonSpanE6, 1);
        invalidate();
    }

    /** A flat projection of the span over the view. */
    public Projection getProjection() {
        return new Projection() {
            public GeoPoint fromPixels(int x, int y) {
                int width = Math.max(getWidth(), 1);
                int height = Math.max(getHeight(), 1);
                return new GeoPoint(mCenter.getLatitudeE6() + (int) ((long) (height / 2 - y) * mLatSpanE6 / height),
                        mCenter.getLongitudeE6() + (int) ((long) (x - width / 2) * mLonSpanE6 / width));
            }

            public Point toPixels(GeoPoint in, Point out) {
                Point point = out != null ? out : new Point();
                point.x = getWidth() / 2 + (int) ((long) (in.getLongitudeE6() - mCenter.getLongitudeE6()) * getWidth() / mLonSpanE6);
                point.y = getHeight() / 2 - (int) ((long) (in.getLatitudeE6() - mCenter.getLatitudeE6()) * getHeight() / mLatSpanE6);
                return point;
            }
        };
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Overlay overlay : new ArrayList<Overlay>(mOverlays)) overlay.draw(canvas, this, false);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            GeoPoint point = getProjection().fromPixels((int) event.getX(), (int) event.getY());
            for (int i = mOverlays.size() - 1; i >= 0; i--) {
                if (mOverlays.get(i).onTap(point, this)) return true;
            }
        }
        // Every touch is consumed, but a drag never pans the map, unlike the add-on's MapView.
        return true;
    }
}
