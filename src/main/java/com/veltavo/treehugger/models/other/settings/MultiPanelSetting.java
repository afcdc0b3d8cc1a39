/*
 * Gives a multi-panel entry its panel id and width. A "%"-suffixed width is a share of
 * AppResource's width; any other value is a number scaled by AppResource.getScaledDimension.
 */
package com.veltavo.treehugger.models.other.settings;

import com.veltavo.treehugger.AppResource;
import com.veltavo.treehugger.util.Util;

import java.math.BigDecimal;
import java.util.HashMap;

public class MultiPanelSetting extends Setting
{
    public MultiPanelSetting(HashMap<String, String> attributesMap)
    {
        super(attributesMap);
    }
    
    public int getWidth()
    {
        int width;
        String expandedWidth = expandKey("width");
        // Example: "50%" with a width of 720 gives 50 × 720 / 100 = 360, and intValue truncates
        // any fraction. A prefix that is not a number, such as "wide%", throws
        // NumberFormatException from BigDecimal.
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
    
    public String getPanelId()
    {
        return Util.blankIfNull(expandKey("panel"));
    }
}
