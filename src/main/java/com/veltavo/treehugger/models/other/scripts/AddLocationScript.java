/*
 * Script of type "loc_add" that stores a named location. The name, latitude and longitude are
 * taken from expanded keys, turned blank when missing, trimmed, and passed as strings to a new
 * ESLocation that is saved at once. The coordinate strings are not parsed or validated here.
 */
package com.veltavo.treehugger.models.other.scripts;

import android.app.Activity;
import android.view.View;

import com.veltavo.treehugger.models.other.ESLocation;
import com.veltavo.treehugger.util.Util;

public class AddLocationScript extends Script {
    @Override
    public String getType() {
        return "loc_add";
    }

    @Override
    public boolean exec(Activity context, View clicker) {
        ESLocation loc = new ESLocation(getName(), getLatitude(), getLongitude());
        loc.save();
        return true;
    }

    private String getName() {
        return Util.blankIfNull(expandKey("name")).trim();
    }

    private String getLatitude() {
        return Util.blankIfNull(expandKey("latitude")).trim();
    }

    private String getLongitude() {
        return Util.blankIfNull(expandKey("longitude")).trim();
    }
}
