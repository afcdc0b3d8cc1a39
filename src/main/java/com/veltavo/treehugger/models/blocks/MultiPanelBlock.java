/*
 * Model for a multi-panel block: its type tag, MultiPanelSetting as its setting class, and a panel
 * count read from the "panels" attribute through zeroIfNotValid.
 */
package com.veltavo.treehugger.models.blocks;

import com.veltavo.treehugger.models.other.settings.MultiPanelSetting;
import com.veltavo.treehugger.util.Util;

public class MultiPanelBlock extends Block
{
    @Override
    public String getType() {
        return "multiPanel";
    }

    @Override
    public Class getSettingClass() {
        return MultiPanelSetting.class;
    }

    // Attributes...

    public int getPanelCount() {
        return Util.zeroIfNotValid( expandKey( "panels" ) );
    }

}
