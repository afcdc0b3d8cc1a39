/*
 * Block model that reports the type name "unimplemented" and has no settings class.
 */
package com.veltavo.treehugger.models.blocks;

public class UnimplementedBlock extends Block {

    @Override
    public String getType() {
        return "unimplemented";
    }

    @Override
    public Class getSettingClass() {
        return null;
    }
}
