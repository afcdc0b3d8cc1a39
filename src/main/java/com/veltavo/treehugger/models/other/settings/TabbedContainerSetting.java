/*
 * Gives a tabbed container its block id and label. Only the block id is passed through
 * Util.blankIfNull.
 */
package com.veltavo.treehugger.models.other.settings;

import com.veltavo.treehugger.util.Util;

import java.util.HashMap;

public class TabbedContainerSetting extends Setting
{
    public TabbedContainerSetting(HashMap<String, String> attributesMap)
    {
        super(attributesMap);
    }

    public String getBlockID()
    {
        return  Util.blankIfNull(expandKey("block"));
    }
    
    public String getLabel()
    {
        return  expandKey("label");
    }
}
