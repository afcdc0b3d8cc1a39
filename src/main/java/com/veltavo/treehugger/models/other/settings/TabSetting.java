/*
 * Represents one tab. It overrides the TabBarSetting image getters so they read "icon" and
 * "iconSelected" instead, and it adds a caption.
 */
package com.veltavo.treehugger.models.other.settings;

import java.util.HashMap;

public class TabSetting extends TabBarSetting
{
    public TabSetting(HashMap<String, String> attributesMap)
    {
        super(attributesMap);
    }

    @Override
    public String getImage()
    {
        return expandKey("icon");
    }
    
    @Override
    public String getSelectedImage()
    {
        return expandKey("iconSelected");
    }
    
    public String getCaption()
    {
        return expandKey("caption");
    }
}
