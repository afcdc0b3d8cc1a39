/*
 * Reads a list's item template, font, line limit and link flag from expanded attributes. The font
 * string goes straight into a FontSpec.
 */
package com.veltavo.treehugger.models.other.settings;

import com.veltavo.treehugger.models.other.FontSpec;
import com.veltavo.treehugger.util.Util;

import java.util.HashMap;

public class ListSetting extends Setting
{
    public ListSetting(HashMap<String, String> attributesMap)
    {
        super(attributesMap);
    }

    public String getItem()
    {
        return Util.blankIfNull(expandKey("item"));
    }
    
    public FontSpec getFontSpec()
    {
        return new FontSpec(expandKey("font"));
    }
    
    public int getMaxLines()
    {
        // Math.max keeps the limit at 1 or more, so 0 or -3 both give 1.
        return Math.max(Util.zeroIfNotValid(expandKey("maxLines")), 1);
    }
    
    public boolean createLinks()
    {
        return Util.getBool(expandKey("createLinks"));
    }
}
