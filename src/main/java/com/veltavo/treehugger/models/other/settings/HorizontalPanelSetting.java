/*
 * Describes one block in a horizontal panel: the block reference and its width. A width ending in
 * "%" is taken as a share of AppResource's width; any other value is a number scaled by
 * AppResource.
 */
package com.veltavo.treehugger.models.other.settings;

import com.veltavo.treehugger.AppResource;
import com.veltavo.treehugger.util.Util;

import java.math.BigDecimal;
import java.util.HashMap;

public class HorizontalPanelSetting extends Setting
{
    public HorizontalPanelSetting(HashMap<String, String> attributesMap)
    {
        super(attributesMap);
    }
    
    public String getBlock()
    {
        return Util.blankIfNull(expandKey("block"));
    }
    
    public int getWidth()
    {
        int width;
        String expandedWidth = expandKey("width");
        // Example: "25%" with a width of 1080 gives 25 × 1080 / 100 = 270, and intValue drops any
        // fraction. Dividing by 100 always terminates, so no rounding mode is needed. A
        // non-numeric prefix such as "x%" throws NumberFormatException.
        if (expandedWidth != null && expandedWidth.endsWith("%"))
        {
            BigDecimal percent = new BigDecimal(expandedWidth.substring(0, 
                expandedWidth.length() - 1));
            width = percent
                .multiply(new BigDecimal(AppResource.getInstance().getWidth()))
                .divide(new BigDecimal(100))
                .intValue();
        }
        else
        {
            width = AppResource.getInstance().getScaledDimension(
                Util.zeroIfNotValid(expandedWidth));
        }
        
        return width;
    }
}
