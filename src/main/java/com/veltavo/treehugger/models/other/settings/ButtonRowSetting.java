/*
 * Returns a button row's image from the "image" attribute, expanded as a template and then passed
 * through Util.blankIfNull.
 */
package com.veltavo.treehugger.models.other.settings;

import com.veltavo.treehugger.util.Util;

import java.util.HashMap;

public class ButtonRowSetting extends Setting
{
    public ButtonRowSetting(HashMap<String, String> attributesMap)
    {
        super(attributesMap);
    }
    
    public String getImage()
    {
        return Util.blankIfNull(expandKey("image"));
    }
}
