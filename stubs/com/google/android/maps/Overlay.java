/*
 * Stand-in for the Google Maps add-on's Overlay: something drawn over a MapView that may take taps.
 */
package com.google.android.maps;

import android.graphics.Canvas;

public abstract class Overlay {

    public void draw(Canvas canvas, MapView mapView, boolean shadow) {
    }

    /** @return whether the overlay took the tap. */
    public boolean onTap(GeoPoint point, MapView mapView) {
        return false;
    }
}
