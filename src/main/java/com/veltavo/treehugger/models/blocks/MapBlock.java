/*
 * Exposes a map block's attributes as typed values: the map center and minimum visible distance,
 * GPS and single-marker options, POI visibility limits, and the keys used for POI rows. Each
 * getter reads one attribute through expandKey and converts it with a Util helper. No values are
 * kept in fields here. getDataSourcePaths adds the POI source to the list Block builds, which ties
 * the source named here into the block's data-source handling.
 */
package com.veltavo.treehugger.models.blocks;

import com.veltavo.treehugger.models.other.DataSourcePath;
import com.veltavo.treehugger.util.Util;

import java.util.ArrayList;

public class MapBlock extends Block
{
    @Override
    public String getType() { return "map"; }

    @Override
    public Class getSettingClass() { return null; }

    // Map ...................................

    public float getCenterLatitude() {
        return Util.zeroFloatIfNotValid( expandKey( "centerLatitude" ) );
    }

    public float getCenterLongitude() {
        return Util.zeroFloatIfNotValid( expandKey( "centerLongitude" ) );
    }

    public float getMinimumVisibleMiles() {
        return Util.zeroFloatIfNotValid( expandKey( "minimumVisibleMiles" ) );
    }

    public boolean getShowsGpsLocation() {
        return Util.getBool( expandKey( "showGpsLocation" ) );
    }

    public String getGpsLabel() {
        // Unlike the marker and POI strings, the GPS label and detail do not go through
        // blankIfNull. They come back exactly as expandKey returns them, null included.
        return expandKey( "gpsLabel" );
    }

    public String getGpsDetail() {
        return expandKey( "gpsDetail" );
    }

    public boolean getShowsMarker() {
        return Util.getBool( expandKey( "showMarker" ) );
    }

    public float getMarkerLatitude() {
        return Util.zeroFloatIfNotValid( expandKey( "markerLatitude" ) );
    }

    public float getMarkerLongitude() {
        return Util.zeroFloatIfNotValid( expandKey( "markerLongitude" ) );
    }

    public String getMarkerLabel() {
        return Util.blankIfNull( expandKey( "markerLabel" ) );
    }

    public String getMarkerDetail() {
        return Util.blankIfNull( expandKey( "markerDetail" ) );
    }

    public String getMarkerImage() {
        return Util.blankIfNull( expandKey( "markerImage" ) );
    }

    public boolean getShowsPOIs() {
        // The key is spelled "showPoIs" with a lowercase o, as are the two limit keys below, so an
        // attribute named "showPOIs" is not read here.
        return Util.getBool( expandKey( "showPoIs" ) );
    }

    public int getMinimumVisiblePOIs() {
        return Util.zeroIfNotValid( expandKey( "minimumVisiblePoIs" ) );
    }

    public int getMaximumVisiblePOIs() {
        return Util.zeroIfNotValid( expandKey( "maximumVisiblePoIs" ) );
    }

    // POI Data Source ...................................

    public DataSourcePath getPoiDataSource() {
        // Builds a new DataSourcePath from the expanded poiDataSource value on each call.
        return new DataSourcePath( expandKey( "poiDataSource" ) );
    }

    public String getPoiLatitude() {
        return Util.blankIfNull( expandKey( "poiLatitude" ) );
    }

    public String getPoiLongitude() {
        return Util.blankIfNull( expandKey( "poiLongitude" ) );
    }

    public String getPoiLabel() {
        return Util.blankIfNull( expandKey( "poiLabel" ) );
    }

    public String getPoiDetail() {
        return Util.blankIfNull( expandKey( "poiDetail" ) );
    }

    public String getPoiImage() {
        return Util.blankIfNull( expandKey( "poiImage" ) );
    }

    @Override
    public ArrayList<String> getDataSourcePaths() {
        ArrayList<String> paths = super.getDataSourcePaths();
        // Adds the raw poiDataSource entry from mAttributesMap, not the expandKey result that
        // getPoiDataSource wraps, so the two can differ when expansion changes the value.
        paths.add( mAttributesMap.get( "poiDataSource" ) );
        return paths;
    }
}
