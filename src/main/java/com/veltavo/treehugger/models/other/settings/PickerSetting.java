/*
 * Supplies a picker's title and the field it targets. The title is expanded and passed through
 * Util.blankIfNull, and the expanded "field" attribute is wrapped in a DataSourcePath.
 */
package com.veltavo.treehugger.models.other.settings;

import com.veltavo.treehugger.models.other.DataSourcePath;
import com.veltavo.treehugger.util.Util;

import java.util.HashMap;

public class PickerSetting extends Setting
{
    public PickerSetting(HashMap<String, String> attributesMap)
    {
        super(attributesMap);
    }
    
    public String getTitle()
    {
        return Util.blankIfNull(expandKey("title"));
    }
    
    public DataSourcePath getField()
    {
        return new DataSourcePath(expandKey("field"));
    }
}
