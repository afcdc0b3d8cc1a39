/*
 * Model for a login block: a default height of 150 scaled through AppResource, an optional prompt
 * font, and a tokenKey string that is never null.
 */
package com.veltavo.treehugger.models.blocks;

import com.veltavo.treehugger.AppResource;
import com.veltavo.treehugger.models.other.FontSpec;
import com.veltavo.treehugger.util.Util;

public class NBCLoginBlock extends Block {

    @Override
    public String getType() {
        return "nbcLogin";
    }

    @Override
    public Class getSettingClass() { return null; }

    @Override
    public int getDefaultHeight() {
        return AppResource.getInstance().getScaledDimension( 150 );
    }

    // Prompt

    public FontSpec getPromptFontSpec() {
        String font = expandKey( "promptFont" );
        // Returns null instead of a FontSpec when expandKey yields null, so callers must check the
        // result before using it.
        return font != null ? new FontSpec( font ) : null;
    }

    // Data

    public String getTokenKey() {
        return Util.blankIfNull( expandKey( "tokenKey" ) );
    }

}
