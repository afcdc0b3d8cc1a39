/*
 * Stand-in for the Google Maps add-on's MyLocationOverlay: follows the device's location from
 * the platform's LocationManager (GPS, else the network), keeps the last fix and runs the first-fix
 * tasks; a tap near the fix goes to dispatchTap.
 */
package com.google.android.maps;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class MyLocationOverlay extends Overlay implements LocationListener {
    /** How near, in micro-degrees, a tap counts as a tap on the fix. */
    private static final int TAP_SLOP_E6 = 2000;
    private final LocationManager mLocationManager;
    private final List<Runnable> mFirstFixTasks = new ArrayList<Runnable>();
    private Location mLastFix;

    /**
     * The map view is not kept, so a new fix neither marks the location nor redraws the map,
     * unlike the add-on, which draws the fix on the map.
     */
    public MyLocationOverlay(Context context, MapView mapView) {
        mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /** @return whether a location provider is on. */
    public synchronized boolean enableMyLocation() {
        boolean enabled = false;
        for (String provider : new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            try {
                if (mLocationManager.isProviderEnabled(provider)) {
                    mLocationManager.requestLocationUpdates(provider, 1000, 1, this, Looper.getMainLooper());
                    enabled = true;
                }
            } catch (SecurityException e) {
                // no permission for this provider
            }
        }
        return enabled;
    }

    public synchronized void disableMyLocation() {
        mLocationManager.removeUpdates(this);
    }

    public synchronized boolean runOnFirstFix(Runnable runnable) {
        if (mLastFix != null) {
            runnable.run();
            return true;
        }
        mFirstFixTasks.add(runnable);
        return false;
    }

    public synchronized Location getLastFix() {
        return mLastFix;
    }

    public synchronized void onLocationChanged(Location location) {
        mLastFix = location;
        for (Runnable task : mFirstFixTasks) task.run();
        mFirstFixTasks.clear();
    }

    protected boolean dispatchTap() {
        return false;
    }

    @Override
    public boolean onTap(GeoPoint point, MapView mapView) {
        Location fix = getLastFix();
        if (fix == null) return false;
        boolean near = Math.abs(point.getLatitudeE6() - fix.getLatitude() * 1E6) < TAP_SLOP_E6
                && Math.abs(point.getLongitudeE6() - fix.getLongitude() * 1E6) < TAP_SLOP_E6;
        return near && dispatchTap();
    }
}
