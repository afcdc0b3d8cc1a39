/*
 * Describes a horizontal panel whose block count is the expanded "blocks" attribute run through
 * Util.zeroIfNotValid. Its settings class is HorizontalPanelSetting.
 */
package com.veltavo.treehugger.models.blocks;

import com.veltavo.treehugger.models.other.settings.HorizontalPanelSetting;
import com.veltavo.treehugger.util.Util;

public class HorizontalPanelBlock extends Block {
    public HorizontalPanelBlock() {
        super();
    }

    public String getType() {
        return "horizontalPanel";
    }

    @Override
    public Class getSettingClass() {
        return HorizontalPanelSetting.class;
    }

    public int getBlockCount() {
        return Util.zeroIfNotValid(expandKey("blocks"));
    }
}
