/*
 * Gives a to-do list block two optional fonts, one for items and one for tags. Each returns null
 * when its attribute is missing.
 */
package com.veltavo.treehugger.models.blocks;

import com.veltavo.treehugger.models.other.FontSpec;

public class ToDoListBlock extends Block {
    @Override
    public String getType() { return "toDoList"; }

    @Override
    public Class getSettingClass() { return null; }

    // Item Font

    public FontSpec getItemFontSpec() {
        String font = expandKey( "itemFont" );
        return font != null ? new FontSpec( font ) : null;
    }

    // Tag Font

    public FontSpec getTagFontSpec() {
        // The tag font is read from the "categoryFont" key, not a key named for tags.
        String font = expandKey( "categoryFont" );
        return font != null ? new FontSpec( font ) : null;
    }
}
