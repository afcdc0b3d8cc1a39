package com.veltavo.treehugger.models.other.settings;

import com.veltavo.treehugger.util.Util;

import java.util.HashMap;

/**
 * 
 * Enables the setting of a text template, and then association of 
 * left and right images with it.
 *
 */
public class TextListSetting extends Setting
{
    public TextListSetting(HashMap<String, String> attributesMap)
    {
        super(attributesMap);
    }

    public String getItem()
    {
        return Util.blankIfNull(expandKey("item"));
    }
    
    /**
     * Unlike getItem, the left and right images skip blankIfNull, so callers must handle absent
     * values.
     */
    public String getLeftImage()
    {
        return expandKey("leftImage");
    }
    
    public String getRightImage()
    {
        return expandKey("rightImage");
    }
}
