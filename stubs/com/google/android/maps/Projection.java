/*
 * Stand-in for the Google Maps add-on's Projection: map points to pixels of the MapView and back.
 */
package com.google.android.maps;

import android.graphics.Point;

public interface Projection {
    Point toPixels(GeoPoint in, Point out);

    GeoPoint fromPixels(int x, int y);
}
