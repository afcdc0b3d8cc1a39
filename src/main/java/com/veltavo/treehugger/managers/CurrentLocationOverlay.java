/*
 * Extends the Google Maps MyLocationOverlay with a no-fix watchdog, reverse geocoding and a tap
 * popup. enableMyLocation records whether location could be enabled and resets the address to the
 * unknown placeholder. If enabling failed it raises "locationUpdateFailure"; otherwise it starts a
 * 30-second timer that turns location off when no recent fix exists, and the first fix cancels
 * that timer. Each location change goes to an inner AbstractLocationMgr subclass, which geocodes
 * it and publishes it to DictMgr. A tap shows the popup panel at that manager's last location,
 * with the configured title and subtitle.
 */
package com.veltavo.treehugger.managers;

import android.location.Geocoder;
import android.location.Location;
import android.text.TextUtils;
import android.util.Log;

import com.veltavo.treehugger.AppResource;
import com.veltavo.treehugger.AppViewControllerActivity;
import com.veltavo.treehugger.controllers.blocks.ESMapController;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.MyLocationOverlay;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Places an overlay on the MapView using the "Current Location" provided by a GoogleMaps compatible device.
 */
public class CurrentLocationOverlay extends MyLocationOverlay
{

    private static final String CURRENT_LOCATION = "Current Location";

    private static final String CLASS_TAG = CurrentLocationOverlay.class.getSimpleName();

    private AppViewControllerActivity mContext;

    /**
     * The result of the last enable attempt, cleared on disable.
     */
    private boolean mIsEnabled;
    /**
     * Non-null only while the watchdog is scheduled; disableTimer resets it so a later enable can
     * schedule again.
     */
    private Timer mTimer;

    private String mMyLocationTitle;
    private String mMyLocationSubtitle;
    private ESMapController.PoiPopupPanel mPanel;

    private OverlayLocationMgr mLocationMgr;

    /**
     * Created lazily by OverlayLocationMgr on the first lookup and reused afterwards.
     */
    private Geocoder mReverseGeocoder;

    public CurrentLocationOverlay( AppViewControllerActivity aContext, MapView aMapView, ESMapController.PoiPopupPanel aPanel )
    {
        super( aContext, aMapView );

        this.mContext = aContext;
        this.mPanel = aPanel;
        this.mLocationMgr = new OverlayLocationMgr();
        // The status stays Unknown until enableMyLocation reports Enabled or Disabled.
        this.mLocationMgr.setLocationServiceStatus( AbstractLocationMgr.LocationServiceStatus.LocationServiceStatusUnknown );
    }

    @Override
    public synchronized boolean enableMyLocation()
    {
        mIsEnabled = super.enableMyLocation();
        // Because the placeholder is set on each enable, a lookup that fails or returns nothing
        // publishes "Unknown location" rather than null.
        this.mLocationMgr.setAddress( AbstractLocationMgr.UNKNOWN_LOCATION_NAME );

        if( !mIsEnabled )
        {
            // use handler since this will be called from the UI
            this.mLocationMgr.setLocationServiceStatus( AbstractLocationMgr.LocationServiceStatus.LocationServiceStatusDisabled );
            AppResource.getInstance().handleViewEventUsingHandler( "locationUpdateFailure" );
        }
        else
        {
            this.mLocationMgr.setLocationServiceStatus( AbstractLocationMgr.LocationServiceStatus.LocationServiceStatusEnabled );
            // A timer that is already running is left alone, so repeated enables do not stack
            // watchdogs.
            if( this.mTimer == null )
            {
                this.mTimer = new Timer();
                this.mTimer.schedule( new TimerTask()
                {

                    @Override
                    public void run()
                    {
                        Location lastLocation = getLastFix();
                        // After 30 s the check runs on the Timer's thread: no fix, or a fix taken
                        // more than 35 s before now, turns location off; for example, a fix from
                        // 40 s ago counts as stale.
                        if( lastLocation == null || System.currentTimeMillis() - lastLocation.getTime() > 35000L )
                        {
                            // disableMyLocation is synchronized with the other overlay methods and
                            // also cancels this timer.
                            disableMyLocation();

                            if( LogMgr.isLoggable( Log.INFO ) )
                                LogMgr.info( CLASS_TAG, "No GPS fix attained" );
                        }
                    }
                }, 30000L );

            }
        }

        return mIsEnabled;
    }

    @Override
    public synchronized void disableMyLocation()
    {
        super.disableMyLocation();
        mIsEnabled = false;
        this.disableTimer();
    }

    @Override
    public synchronized boolean runOnFirstFix( Runnable runnable )
    {
        // On the first fix the watchdog is cancelled, so location stays enabled, and the caller's
        // runnable runs.
        return super.runOnFirstFix( new Runnable()
        {

            @Override
            public void run()
            {
                disableTimer();
                runnable.run();
            }
        } );
    }

    @Override
    public synchronized void onLocationChanged( Location location )
    {
        super.onLocationChanged( location );

        // Every change is handed to the location manager, which decides whether a new address
        // lookup is needed.
        this.mLocationMgr.getReverseGeocode( location );
    }

    @Override
    protected boolean dispatchTap()
    {
        // The title and subtitle are each set only when non-empty, and when both are empty the
        // panel gets the "Current Location" title.
        if( !TextUtils.isEmpty( this.mMyLocationTitle ) )
            this.mPanel.setTitleText( this.mMyLocationTitle );

        if( !TextUtils.isEmpty( this.mMyLocationSubtitle ) )
            this.mPanel.setSubTitleText( this.mMyLocationSubtitle );

        if( TextUtils.isEmpty( this.mMyLocationTitle ) && TextUtils.isEmpty( this.mMyLocationSubtitle ) )
            this.mPanel.setTitleText( CURRENT_LOCATION );

        // Degrees are scaled by 1E6 and truncated, so 51.5 becomes 51500000; the location is the
        // manager's last accepted fix, which is set only once onLocationChanged has run.
        this.mPanel.show( new GeoPoint( (int) (this.mLocationMgr.getLocation().getLatitude() * 1E6),
                (int) (this.mLocationMgr.getLocation().getLongitude() * 1E6) ) );

        return super.dispatchTap();
    }

    public AbstractLocationMgr.LocationServiceStatus getLocationServiceStatus()
    {
        return this.mLocationMgr.getLocationServiceStatus();
    }

    public void setTitle( String aTitle )
    {
        this.mMyLocationTitle = aTitle;
    }

    public void setSubtitle( String aSubtitle )
    {
        this.mMyLocationSubtitle = aSubtitle;
    }

    /**
     * cancel stops the pending task and purge drops it from the queue; the field is nulled because
     * a cancelled Timer cannot schedule again, so enableMyLocation must create a new one.
     */
    private void disableTimer()
    {
        if( mTimer != null )
        {
            mTimer.cancel();
            mTimer.purge();
            mTimer = null;
        }
    }

    /* ------------------------------------------------------------ */
    private class OverlayLocationMgr extends AbstractLocationMgr
    {

        @Override
        protected Geocoder getReverseGeocoder()
        {
            // Built with the activity as context the first time a lookup asks, so the overlay
            // keeps a single Geocoder.
            if( mReverseGeocoder == null )
                mReverseGeocoder = new Geocoder( mContext );
            return mReverseGeocoder;
        }
    }
}
