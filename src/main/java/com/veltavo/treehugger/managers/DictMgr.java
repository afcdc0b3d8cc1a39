/*
 * Holds a process-wide string dictionary of settings and device values, reached through a lazily
 * created singleton, and mirrors chosen keys to stored ESPreference rows. loadPreferences copies
 * every stored preference into the dictionary. savePreferenceForKey writes one dictionary value
 * back, inserting, updating or deleting its row depending on whether the value and a stored row
 * exist. The location code writes the device latitude, longitude and address under the keys
 * declared here.
 */
package com.veltavo.treehugger.managers;

import android.text.TextUtils;
import android.util.Log;

import com.veltavo.treehugger.datasource.local.LocalDataObject;
import com.veltavo.treehugger.models.other.ESPreference;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DictMgr
{

    private static final String TAG = DictMgr.class.getSimpleName();

    private static DictMgr sharedMgr;

    public static final String VIDEO_QUALITY_KEY = "vidquality";
    public static final String TAB_SELECTED_INDEX_KEY = "_tabsSelectedIndex";
    public static final String FACEBOOK_PERMISSIONS_DICT_KEY = "_facebookPermissions";
    public static final String DEVICE_IDENTIFIER_DICT_KEY = "_deviceIdentifier";

    public static final String DEVICE_LATITUDE_DICT_KEY = "_deviceLatitude";
    public static final String DEVICE_LONGITUDE_DICT_KEY = "_deviceLongitude";

    public static final String DEVICE_ADDRESS_DICT_KEY = "_deviceAddress";

    // Synchronized: the reverse-geocoding thread writes to it beside the UI thread.
    private Map<String, String> dict = Collections.synchronizedMap( new HashMap<String, String>() );

    private DictMgr()
    {
    }

    /**
     * Synchronized so two threads calling it first cannot create two instances.
     */
    public static synchronized final DictMgr getInstance()
    {
        if( sharedMgr == null )
            sharedMgr = new DictMgr();

        return sharedMgr;
    }

    public void setDictValue( String aKey, String aValue )
    {
        dict.put( aKey, aValue );
    }

    public String removeDictValueForKey( String aKey )
    {
        // Returns the removed value, or null when the key was absent.
        return dict.remove( aKey );
    }

    public String getDictValueForKey( String aKey )
    {
        return dict.get( aKey );
    }

    public void loadPreferences()
    {
        ESPreference pref = new ESPreference();
        List<LocalDataObject> results = pref.queryByExample();

        // A row loaded later overwrites an earlier one with the same key, and each value is logged
        // at INFO.
        for( LocalDataObject row : results )
        {
            ESPreference preference = (ESPreference) row;
            DictMgr.getInstance().setDictValue( preference.getKey(), preference.getValue() );

            if( LogMgr.isLoggable( Log.INFO ) )
            {
                LogMgr.info( TAG, "Preference Loaded: " + preference.getKey() + ":" + preference.getValue() );
            }
        }
    }

    public void savePreferenceForKey( String key )
    {
        // A key with no dictionary entry reads as null, which is treated like an empty value
        // below.
        String value = getDictValueForKey( key );

        ESPreference esPrefSearch = new ESPreference( key, null );
        // Looks up the stored row for this key by example, with the value left null.
        ESPreference esPref = (ESPreference) esPrefSearch.getByExample();

        if( esPref == null )
        {
            // With no stored row, an empty value writes nothing and a non-empty value is inserted.
            if( !TextUtils.isEmpty( value ) )
            {
                esPref = new ESPreference( key, value );
                esPref.save();

                if( LogMgr.isLoggable( Log.INFO ) )
                {
                    LogMgr.info( TAG, "Preference Added: " + key + ":" + value );
                }
            }
        }
        else
        {
            // With a stored row, a non-empty value updates it and an empty or missing value
            // deletes it, so clearing a key and then saving removes the preference.
            if( !TextUtils.isEmpty( value ) )
            {
                esPref.setKey( key );
                esPref.setValue( value );
                esPref.save();

                if( LogMgr.isLoggable( Log.INFO ) )
                {
                    LogMgr.info( TAG, "Preference Updated: " + key + ":" + value );
                }
            }
            else
            {
                esPref.delete();

                if( LogMgr.isLoggable( Log.INFO ) )
                {
                    LogMgr.info( TAG, "Preference Deleted: " + key + ":" + value );
                }
            }
        }
    }

    public String getDescription()
    {
        // Uses the synchronized map's toString, which formats entries as {key=value, ...}.
        return this.dict.toString();
    }

}
