/*
 * Provides a toolbar item's icon, read from the "image" attribute, and its caption, each expanded
 * and then passed through Util.blankIfNull.
 */
package com.veltavo.treehugger.models.other.settings;

import com.veltavo.treehugger.util.Util;

import java.util.HashMap;

public class ToolBarSetting extends Setting
{
    public ToolBarSetting(HashMap<String, String> attributesMap)
    {
        super(attributesMap);
    }
    
    public String getIcon()
    {
        return Util.blankIfNull(expandKey("image"));
    }
    
    public String getCaption()
    {
        return Util.blankIfNull(expandKey("caption"));
    }
}
