/*
 * Turns device location updates into a readable address and publishes the location and address
 * into DictMgr. getReverseGeocode decides whether a new lookup is needed and runs the subclass's
 * Geocoder on a one-off background thread. When the lookup ends, fireUpdateLocationEvent writes
 * latitude, longitude and address into the shared dictionary and raises a "locationUpdateSuccess"
 * view event through AppResource's handler. While a lookup runs, the mIsReverseGeocoding flag
 * keeps further calls from starting another, and those updates only replace mLocation.
 */
package com.veltavo.treehugger.managers;

import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.util.Log;

import com.veltavo.treehugger.AppResource;

import java.io.IOException;
import java.util.List;

public abstract class AbstractLocationMgr
{
    /**
     * Used as the address when an Address has none of the four parts read below, and set by
     * subclasses before any lookup finishes.
     */
    protected static final String UNKNOWN_LOCATION_NAME = "Unknown location";

    private static final String CLASS_TAG = AbstractLocationMgr.class.getSimpleName();

    public static enum LocationServiceStatus
    {
        LocationServiceStatusUnknown, LocationServiceStatusEnabled, LocationServiceStatusDisabled
    }

    // Volatile: the lookup thread writes them and the caller's thread reads them.
    private volatile String mAddress;
    /**
     * The last accepted location, written on the caller's thread and read on the lookup thread in
     * fireUpdateLocationEvent.
     */
    protected Location mLocation;

    /**
     * True once a lookup produced an address; while false, every update asks for a new lookup.
     */
    private volatile boolean mIsAddressUpdated;
    private volatile boolean mIsReverseGeocoding;
    private LocationServiceStatus mLocationServiceStatus;

    protected void setAddress( String aAddress )
    {
        mAddress = aAddress;
    }

    protected Location getLocation()
    {
        return mLocation;
    }

    public LocationServiceStatus getLocationServiceStatus()
    {
        return mLocationServiceStatus;
    }

    public void setLocationServiceStatus( LocationServiceStatus aLocationServiceStatus )
    {
        mLocationServiceStatus = aLocationServiceStatus;
    }

    /**
     * Looks up the address of a new or moved location on a background thread.
     */
    protected void getReverseGeocode( final Location aLocation )
    {
        // A lookup is needed when no address is held yet or the device moved more than 1 metre
        // from the last accepted location. mLocation is dereferenced only when mIsAddressUpdated
        // is true, and that implies a location was stored earlier.
        if( !mIsAddressUpdated || mLocation.distanceTo( aLocation ) > 1 )
        {
            // The location is replaced even when a lookup is already running, so the event reports
            // the newest position while the address may belong to an older one.
            mLocation = aLocation;

            if( !mIsReverseGeocoding )
            {
                // Flagged before the thread starts, so a second update meanwhile starts none.
                mIsReverseGeocoding = true;
                Thread reverseGeocoderThread = new Thread()
                {

                    @Override
                    public void run()
                    {
                        try
                        {
                            // Only one result is requested, and it is taken from the location
                            // captured when the thread was created.
                            List<Address> addresses = getReverseGeocoder().getFromLocation( aLocation.getLatitude(), aLocation.getLongitude(), 1 );

                            // An empty answer clears the flag so the next update retries, and the
                            // previous mAddress is kept.
                            if( addresses != null && addresses.size() > 0 )
                            {
                                Address address = addresses.get( 0 );
                                mAddress = getAddressString( address );
                                mIsAddressUpdated = true;
                            }
                            else
                                mIsAddressUpdated = false;
                        }
                        catch( IOException ex )
                        {
                            LogMgr.warn( CLASS_TAG, ex );
                        }
                        finally
                        {
                            // Clearing the flag in finally means an exception cannot block all
                            // later lookups, and the event fires whatever the outcome.
                            mIsReverseGeocoding = false;
                            fireUpdateLocationEvent();
                        }
                    }
                };

                reverseGeocoderThread.start();
            }
        }
    }

    /**
     * Joins the street number and street with a space, then the locality and admin area with
     * commas, skipping null or empty parts. For example, 12, Main St, Springfield and Ohio give
     * "12 Main St, Springfield, Ohio", and Springfield alone gives "Springfield".
     */
    private String getAddressString( Address aAddress )
    {
        StringBuilder addressBuilder = new StringBuilder();

        String part = aAddress.getSubThoroughfare();

        if( part != null && part.length() > 0 )
        {
            addressBuilder.append( part );
        }

        part = aAddress.getThoroughfare();

        if( part != null && part.length() > 0 )
        {
            if( addressBuilder.length() > 0 )
                addressBuilder.append( " " );

            addressBuilder.append( part );
        }

        part = aAddress.getLocality();

        if( part != null && part.length() > 0 )
        {
            if( addressBuilder.length() > 0 )
                addressBuilder.append( ", " );

            addressBuilder.append( part );
        }

        part = aAddress.getAdminArea();

        if( part != null && part.length() > 0 )
        {
            if( addressBuilder.length() > 0 )
                addressBuilder.append( ", " );

            addressBuilder.append( part );
        }

        return addressBuilder.length() == 0 ? UNKNOWN_LOCATION_NAME : addressBuilder.toString();
    }

    /**
     * Use the Handler to execute all the View stuff on the main thread.
     */
    private void fireUpdateLocationEvent()
    {
        // A null mLocation skips the dictionary writes, but the event below still fires.
        if( mLocation != null )
        {
            // Set Device Latitude, Longitude and Address
            DictMgr.getInstance().setDictValue( DictMgr.DEVICE_LATITUDE_DICT_KEY, String.valueOf( mLocation.getLatitude() ) );
            DictMgr.getInstance().setDictValue( DictMgr.DEVICE_LONGITUDE_DICT_KEY, String.valueOf( mLocation.getLongitude() ) );
            DictMgr.getInstance().setDictValue( DictMgr.DEVICE_ADDRESS_DICT_KEY, mAddress );

            if( LogMgr.isLoggable( Log.DEBUG ) )
                LogMgr.debug( CLASS_TAG, String.format( "GPS Location: [Lat: %f] [Lng: %f] [Address: %s]", mLocation.getLatitude(), mLocation.getLongitude(), mAddress ) );
        }
        else
        {
            if( LogMgr.isLoggable( Log.DEBUG ) )
                LogMgr.debug( CLASS_TAG, "No GPS location found" );
        }
        // Raised on every call, including after a failed lookup, so a view handling it may find
        // the address unchanged.
        AppResource.getInstance().handleViewEventUsingHandler( "locationUpdateSuccess" );
    }

    /**
     * Called on the lookup thread to supply the Geocoder.
     */
    protected abstract Geocoder getReverseGeocoder();

}
