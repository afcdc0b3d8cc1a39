/*
 * Model for a tabbed container block. Its setting class is TabbedContainerSetting, and its one
 * attribute, tabsColor, is turned into an int color by Util.parseColor.
 */
package com.veltavo.treehugger.models.blocks;

import com.veltavo.treehugger.models.other.settings.TabbedContainerSetting;
import com.veltavo.treehugger.util.Util;

public class TabbedContainerBlock extends Block {
    @Override
    public String getType() { return "tabbedContainer"; }

    @Override
    public Class getSettingClass() { return TabbedContainerSetting.class; }

    // Attributes ...................................

    public int getTabsColor() {
        return Util.parseColor( expandKey( "tabsColor" ) );
    }

}
