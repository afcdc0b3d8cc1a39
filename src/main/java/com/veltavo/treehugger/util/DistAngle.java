/*
 * Gives approximate distances in miles between latitude/longitude points, for cases where only
 * rough ordering matters.
 */
package com.veltavo.treehugger.util;

/**
 * Distances between points on the earth.
 */
public final class DistAngle {
    private static final float EARTH_RADIUS_MILES = 3958.8f;

    private DistAngle() {
    }

    /**
     * The distance in miles between two points in degrees, by the equirectangular approximation:
     * quick, and close enough for ordering nearby points.
     */
    public static float impreciseDistangleFunc(float lat1, float lng1, float lat2, float lng2) {
        double phi1 = Math.toRadians(lat1);
        double phi2 = Math.toRadians(lat2);
        // The longitude difference shrinks with the cosine of the mean latitude, because meridians
        // converge toward the poles.
        double x = Math.toRadians(lng2 - lng1) * Math.cos((phi1 + phi2) / 2);
        double y = phi2 - phi1;
        // Example: two points one degree of latitude apart give y ≈ 0.01745 rad, times 3958.8 ≈
        // 69.1 miles.
        return (float) (Math.sqrt(x * x + y * y) * EARTH_RADIUS_MILES);
    }
}
