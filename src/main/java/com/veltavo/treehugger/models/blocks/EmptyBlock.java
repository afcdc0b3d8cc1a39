/*
 * A block of type "empty" that adds no attributes and declares no setting class.
 */
package com.veltavo.treehugger.models.blocks;

public class EmptyBlock extends Block {

    @Override
    public String getType() {
        return "empty";
    }

    @Override
    public Class getSettingClass() {
        return null;
    }
}
