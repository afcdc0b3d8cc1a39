/*
 * Model for a slot machine block with no setting class. Beyond its type tag, it sets only a
 * default height of 250, scaled through AppResource.
 */
package com.veltavo.treehugger.models.blocks;

import com.veltavo.treehugger.AppResource;

public class SlotMachineBlock extends Block {

    @Override
    public String getType() { return "slotMachine"; }

    @Override
    public int getDefaultHeight() {
        return AppResource.getInstance().getScaledDimension( 250 );
    }

    @Override
    public Class getSettingClass() {
        return null;
    }

}
