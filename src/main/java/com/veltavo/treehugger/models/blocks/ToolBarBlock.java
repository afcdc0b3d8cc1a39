/*
 * Model for a toolbar block, with ToolBarSetting as its setting class, a default height of 44
 * scaled through AppResource, and a horizontal Gravity alignment.
 */
package com.veltavo.treehugger.models.blocks;

import android.view.Gravity;

import com.veltavo.treehugger.AppResource;
import com.veltavo.treehugger.models.other.settings.ToolBarSetting;
import com.veltavo.treehugger.util.Util;

public class ToolBarBlock extends Block {

    @Override
    public String getType() { return "toolbar"; }

    @Override
    public Class getSettingClass() {
        return ToolBarSetting.class;
    }

    @Override
    public int getDefaultHeight() {
        return AppResource.getInstance().getScaledDimension( 44 );
    }

    // Layout ...................................

    public int getAlignment() {
        String alignment = Util.blankIfNull( expandKey("alignment") );
        // Case-sensitive: only "Center" and "Right" change the result. Any other value, or none,
        // gives Gravity.LEFT.
        return alignment.equals( "Center" ) ? Gravity.CENTER_HORIZONTAL : alignment.equals( "Right" ) ? Gravity.RIGHT : Gravity.LEFT;
    }

}
