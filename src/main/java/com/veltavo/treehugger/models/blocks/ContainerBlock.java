/*
 * Container model that points at another block through its expanded "block" attribute, returned
 * without a blank default.
 */
package com.veltavo.treehugger.models.blocks;

public class ContainerBlock extends Block
{


    @Override
    public String getType() {
        return CONTAINER;
    }

    @Override
    public Class getSettingClass() {
        return null;
    }

    public String getContainedBlockId() {
        return expandKey("block");
    }
}
