/*
 * Model for a row of buttons described by ButtonRowSetting entries; margins and spacing are read
 * as raw numbers without scaling, while the default height is a fixed 44 units scaled, ignoring
 * flexibleHeight.
 */
package com.veltavo.treehugger.models.blocks;

import com.veltavo.treehugger.AppResource;
import com.veltavo.treehugger.models.other.settings.ButtonRowSetting;
import com.veltavo.treehugger.util.Util;

public class ButtonRowBlock extends Block
{
    @Override
    public String getType() {
        return BUTTON_ROW;
    }

    @Override
    public Class getSettingClass() {
        return ButtonRowSetting.class;
    }

    public int getDefaultHeight() {
        return AppResource.getInstance().getScaledDimension(44);
    }

    public int getVerticalMargin() {
        return Util.zeroIfNotValid(expandKey("verticalMargin"));
    }

    public int getHorizontalMargin() {
        return Util.zeroIfNotValid(expandKey("horizontalMargin"));
    }

    public int getButtonSpacing() {
        int buttonSpacing;
        String spacing  = expandKey("buttonSpacing");
        // A case-insensitive "Even" returns the sentinel -1 instead of a size; any other text goes
        // through zeroIfNotValid, so "8" gives 8.
        if (spacing != null && "Even".equalsIgnoreCase(spacing)) {
            buttonSpacing = -1;
        }
        else {
            buttonSpacing = Util.zeroIfNotValid(spacing);
        }
        return buttonSpacing;
    }

    public boolean vibrateOnSelect() {
        return Util.getBool(expandKey("vibrateOnSelect"));
    }
}
