/*
 * Block model of type "blockList", configured by VerticalPanelSetting. It reads a child-block
 * count and a scroll flag from its "blocks" and "scrollEnabled" attributes through expandKey.
 */
package com.veltavo.treehugger.models.blocks;

import com.veltavo.treehugger.models.other.settings.VerticalPanelSetting;
import com.veltavo.treehugger.util.Util;

public class VerticalPanelBlock extends Block {

    @Override
    public String getType() {
        return "blockList";
    }

    @Override
    public Class getSettingClass() {
        return VerticalPanelSetting.class;
    }

    public int getBlockCount() {
        return Util.zeroIfNotValid(expandKey("blocks"));
    }

    public boolean isScrollable() {
        return Util.getBool(expandKey("scrollEnabled"));
    }
}
