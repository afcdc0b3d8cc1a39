/*
 * Builds a FrameLayout holding a MapView, with a PoiPopupPanel across its top and a PointsOverlay
 * for the block's marker and data-source points. When the block asks for it, a
 * CurrentLocationOverlay that shares the same panel is added too. getViewLayout sets the centre
 * and span once. refreshView rebuilds the overlay's points from the block and the current query
 * results, saving and restoring the results cursor while reading each row. A tap on a data-source
 * point moves the results cursor to that row before the block's tap event fires, so event handlers
 * see that row. onResume and onPause turn location updates on and off.
 */
package com.veltavo.treehugger.controllers.blocks;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.veltavo.treehugger.AppResource;
import com.veltavo.treehugger.AppViewControllerActivity;
import com.veltavo.treehugger.datasource.QueryMgr;
import com.veltavo.treehugger.datasource.QueryResults;
import com.veltavo.treehugger.managers.CurrentLocationOverlay;
import com.veltavo.treehugger.models.blocks.Block;
import com.veltavo.treehugger.models.blocks.MapBlock;
import com.veltavo.treehugger.util.AppImage;
import com.veltavo.treehugger.util.Util;

import java.util.ArrayList;

/**
 * A map centred on the block's point and span, with its marker, the points of interest of its
 * data source and the device's location. A tap on a point shows its label and detail in a panel; a
 * tap on a point of interest also makes its row current and fires "tap".
 */
public class ESMapController extends BlockViewController {
    /**
     * Rough miles per degree, used to turn the block's visible miles into a span in degrees.
     */
    private static final float MILES_PER_DEGREE = 69f;
    /** How near, in pixels, a tap counts as a tap on a point. */
    private static final int TAP_SLOP = 24;
    private MapView mMapView;
    private PoiPopupPanel mPanel;
    private PointsOverlay mPoints;
    /**
     * Null unless the block shows the GPS location; onResume and onPause check for this.
     */
    private CurrentLocationOverlay mLocationOverlay;

    public ESMapController(Block block) {
        super(block);
    }

    /**
     * Arguments are in millionths of a degree, the units GeoPoint takes.
     */
    public static GeoPoint getGeopoint(int latitudeE6, int longitudeE6) {
        return new GeoPoint(latitudeE6, longitudeE6);
    }

    private MapBlock getMapBlock() {
        return (MapBlock) block;
    }

    @Override
    protected View getViewLayout(AppViewControllerActivity context) {
        MapBlock map = getMapBlock();
        FrameLayout layout = new FrameLayout(context);
        // Full size also where a loading indicator wraps it.
        layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mMapView = new MapView(context, AppResource.getInstance().getApp().getMapApiKey());
        mMapView.getController().setCenter(getGeopoint(Util.getMicroDegree(map.getCenterLatitude()), Util.getMicroDegree(map.getCenterLongitude())));
        if (map.getMinimumVisibleMiles() > 0) {
            // The same span is used for latitude and longitude. For example, 6.9 miles is 0.1
            // degree before getMicroDegree converts it. A value of zero or less keeps the map's
            // default zoom.
            int span = Util.getMicroDegree(map.getMinimumVisibleMiles() / MILES_PER_DEGREE);
            mMapView.getController().zoomToSpan(span, span);
        }
        layout.addView(mMapView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mPanel = new PoiPopupPanel(context);
        layout.addView(mPanel, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        // Either bitmap may be null; draw then falls back to coloured dots.
        mPoints = new PointsOverlay(AppImage.getImageWithPath(map.getMarkerImage()), AppImage.getImageWithPath(map.getPoiImage()));
        mMapView.getOverlays().add(mPoints);
        if (map.getShowsGpsLocation()) {
            mLocationOverlay = new CurrentLocationOverlay(context, mMapView, mPanel);
            mLocationOverlay.setTitle(map.getGpsLabel());
            mLocationOverlay.setSubtitle(map.getGpsDetail());
            mMapView.getOverlays().add(mLocationOverlay);
        }
        setLayoutBackground(context, layout, map);
        return layout;
    }

    /** The marker and points of interest as they are now. */
    @Override
    public void refreshView() {
        MapBlock map = getMapBlock();
        // Rebuilt from scratch on every refresh, so points of rows that are gone disappear.
        mPoints.clear();
        if (map.getShowsMarker()) {
            // Row -1 marks the marker; draw and onTap use it to tell the marker apart from points
            // of interest.
            mPoints.add(getGeopoint(Util.getMicroDegree(map.getMarkerLatitude()), Util.getMicroDegree(map.getMarkerLongitude())),
                    map.getMarkerLabel(), map.getMarkerDetail(), -1);
        }
        // A null query manager or null results leave only the marker.
        QueryMgr queryMgr = map.getShowsPOIs() ? AppResource.getQueryMgrWithDataSourcePath(map.getPoiDataSource()) : null;
        QueryResults results = queryMgr == null ? null : getQueryResultsForQueryMgr(queryMgr);
        if (results != null) {
            // A positive maximum caps the count. For example, 40 rows with a maximum of 25 show
            // rows 0 to 24; zero or less shows every row.
            int count = map.getMaximumVisiblePOIs() > 0 ? Math.min(results.getCount(), map.getMaximumVisiblePOIs()) : results.getCount();
            int cursor = results.getCursorIndex();
            for (int i = 0; i < count; i++) {
                // Moving the cursor makes the block's POI getters read row i; i is also stored so
                // a tap can select that row again.
                results.setCursorIndex(i);
                mPoints.add(getGeopoint(Util.getMicroDegree(Util.zeroFloatIfNotValid(map.getPoiLatitude())),
                        Util.getMicroDegree(Util.zeroFloatIfNotValid(map.getPoiLongitude()))), map.getPoiLabel(), map.getPoiDetail(), i);
            }
            // Restored so that drawing the map does not change the data source's current row.
            results.setCursorIndex(cursor);
        }
        // Makes the map redraw, so draw runs over the new lists.
        mMapView.invalidate();
    }

    /** A point of interest was tapped: its row becomes current. */
    private void onPoiTap(int row) {
        QueryMgr queryMgr = AppResource.getQueryMgrWithDataSourcePath(getMapBlock().getPoiDataSource());
        // The row index from refreshView is applied to the manager's results as they are now. A
        // null manager or null results skips the cursor move, but the event still fires.
        QueryResults results = queryMgr == null ? null : queryMgr.getCurrentQueryResults();
        if (results != null) results.setCursorIndex(row);
        block.handleEvent(mContext, "tap", mMapView);
    }

    @Override
    public void onResume() {
        // Location updates run only while the screen is in front.
        if (mLocationOverlay != null) mLocationOverlay.enableMyLocation();
    }

    @Override
    public void onPause() {
        if (mLocationOverlay != null) mLocationOverlay.disableMyLocation();
    }

    /** The marker and the points of interest, drawn as dots or their image. */
    private class PointsOverlay extends Overlay {
        /**
         * Parallel lists: index i in each of the three describes the same point, in the order the
         * points were added.
         */
        private final ArrayList<GeoPoint> mGeoPoints = new ArrayList<GeoPoint>();
        private final ArrayList<String[]> mTexts = new ArrayList<String[]>();
        private final ArrayList<Integer> mRows = new ArrayList<Integer>();
        private final Bitmap mMarkerImage;
        private final Bitmap mPoiImage;
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        PointsOverlay(Bitmap markerImage, Bitmap poiImage) {
            mMarkerImage = markerImage;
            mPoiImage = poiImage;
        }

        void clear() {
            mGeoPoints.clear();
            mTexts.clear();
            mRows.clear();
        }

        /** @param row the point of interest's row, or -1 for the marker. */
        void add(GeoPoint point, String label, String detail, int row) {
            mGeoPoints.add(point);
            mTexts.add(new String[] {label, detail});
            mRows.add(row);
        }

        @Override
        public void draw(Canvas canvas, MapView mapView, boolean shadow) {
            for (int i = 0; i < mGeoPoints.size(); i++) {
                // Projected again on every draw, so the points follow panning and zooming.
                Point p = mapView.getProjection().toPixels(mGeoPoints.get(i), null);
                Bitmap image = mRows.get(i) < 0 ? mMarkerImage : mPoiImage;
                if (image != null) {
                    // The bitmap is centred horizontally with its bottom edge on the point. For
                    // example, a 20 by 30 bitmap at pixel (100, 200) is drawn from (90, 170).
                    canvas.drawBitmap(image, p.x - image.getWidth() / 2, p.y - image.getHeight(), mPaint);
                } else {
                    mPaint.setColor(mRows.get(i) < 0 ? Color.RED : Color.BLUE);
                    // Without an image the point is a dot of radius 12 pixels: red for the marker,
                    // blue for points of interest.
                    canvas.drawCircle(p.x, p.y, TAP_SLOP / 2, mPaint);
                }
            }
        }

        @Override
        public boolean onTap(GeoPoint point, MapView mapView) {
            Point tap = mapView.getProjection().toPixels(point, null);
            // Searched from the last point added, the one drawn on top, so the topmost of two
            // overlapping points takes the tap.
            for (int i = mGeoPoints.size() - 1; i >= 0; i--) {
                Point p = mapView.getProjection().toPixels(mGeoPoints.get(i), null);
                // A square hit box, within 24 pixels on both axes. For example, a tap at (110,
                // 215) hits a point at (100, 200), but a tap at (130, 200) misses it.
                if (Math.abs(p.x - tap.x) <= TAP_SLOP && Math.abs(p.y - tap.y) <= TAP_SLOP) {
                    mPanel.setTitleText(mTexts.get(i)[0]);
                    mPanel.setSubTitleText(mTexts.get(i)[1]);
                    mPanel.show(mGeoPoints.get(i));
                    // Only points of interest change the current row and fire the event; the
                    // marker only shows its texts.
                    if (mRows.get(i) >= 0) onPoiTap(mRows.get(i));
                    return true;
                }
            }
            // A tap away from every point hides the panel and returns false, so other overlays and
            // the map still get the tap.
            mPanel.setVisibility(View.GONE);
            return false;
        }
    }

    /** The label and detail of a tapped point, over the top of the map; a tap hides it. */
    public static class PoiPopupPanel extends LinearLayout {
        private final TextView mTitle;
        private final TextView mSubTitle;

        public PoiPopupPanel(Context context) {
            super(context);
            setOrientation(VERTICAL);
            // Mostly opaque white, so the map shows faintly through the panel.
            setBackgroundColor(Color.argb(0xDD, 0xFF, 0xFF, 0xFF));
            setPadding(12, 8, 12, 8);
            mTitle = new TextView(context);
            mTitle.setTextColor(Color.BLACK);
            mTitle.setTextSize(16);
            mSubTitle = new TextView(context);
            mSubTitle.setTextColor(Color.DKGRAY);
            addView(mTitle);
            addView(mSubTitle);
            // Hidden until a point is tapped.
            setVisibility(GONE);
            setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    setVisibility(GONE);
                }
            });
        }

        public void setTitleText(String title) {
            mTitle.setText(title);
        }

        public void setSubTitleText(String subTitle) {
            mSubTitle.setText(subTitle);
            // A null or empty detail hides the second line, so the panel shrinks to the title
            // alone.
            mSubTitle.setVisibility(subTitle == null || subTitle.length() == 0 ? GONE : VISIBLE);
        }

        public void show(GeoPoint point) {
            setVisibility(VISIBLE);
        }
    }
}
