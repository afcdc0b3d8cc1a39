/*
 * Describes one block in a vertical panel: its block reference and its height. The height is read
 * from "blockHeight" rather than "height", and it is either a percentage of AppResource's height
 * or a number scaled by AppResource.getScaledDimension.
 */
package com.veltavo.treehugger.models.other.settings;

import com.veltavo.treehugger.AppResource;
import com.veltavo.treehugger.util.Util;

import java.math.BigDecimal;
import java.util.HashMap;

/**
 * Settings used to define an element in a panel designed to vertically aggregate
 * sub elements.
 */
public class VerticalPanelSetting extends Setting
{
    public VerticalPanelSetting(HashMap<String, String> attributesMap)
    {
        super(attributesMap);
    }
    
    public String getBlock()
    {
        return Util.blankIfNull(expandKey("block"));
    }

    public int getHeight()
    {
        int height;
        String expandedHeight = expandKey("blockHeight");
        // A trailing "%" selects the percentage branch. "10%" with a height of 1920 gives 10 ×
        // 1920 / 100 = 192, and intValue drops fractions. A non-numeric prefix throws
        // NumberFormatException.
        if (expandedHeight != null && expandedHeight.endsWith("%"))
        {
            BigDecimal percent = new BigDecimal(expandedHeight.substring(0, 
                expandedHeight.length() - 1));
            height = percent
                .multiply(new BigDecimal(AppResource.getInstance().getHeight()))
                .divide(new BigDecimal(100))
                .intValue();
        }
        else
        {
            height = AppResource.getInstance().getScaledDimension(
                Util.zeroIfNotValid(expandedHeight));
        }
        
        return height;
    }
}
