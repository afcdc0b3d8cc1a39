/*
 * Provides a tab bar's normal and selected images from the "image" and "selectedImage" attributes.
 */
package com.veltavo.treehugger.models.other.settings;

import java.util.HashMap;

public class TabBarSetting extends Setting
{
    public TabBarSetting(HashMap<String, String> attributesMap)
    {
        super(attributesMap);
    }

    public String getImage()
    {
        return expandKey("image");
    }
    
    public String getSelectedImage()
    {
        return expandKey("selectedImage");
    }
}
