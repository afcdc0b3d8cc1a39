/*
 * Stand-in for the Google Maps add-on's MapController: moves and zooms its MapView.
 */
package com.google.android.maps;

public class MapController {
    private final MapView mMapView;

    MapController(MapView mapView) {
        mMapView = mapView;
    }

    public void setCenter(GeoPoint point) {
        mMapView.setCenter(point);
    }

    public void zoomToSpan(int latSpanE6, int lonSpanE6) {
        // Sets the span exactly; the add-on's zoomToSpan can only reach discrete zoom levels.
        mMapView.setSpan(latSpanE6, lonSpanE6);
    }
}
