/*
 * List block whose rows are described by TextListSetting, with an optional font and a line count
 * of at least 1.
 */
package com.veltavo.treehugger.models.blocks;

import com.veltavo.treehugger.models.other.FontSpec;
import com.veltavo.treehugger.models.other.settings.TextListSetting;
import com.veltavo.treehugger.util.Util;

public class TextListBlock extends ListBlock {

    @Override
    public String getType() { return "textList"; }

    @Override
    public Class getSettingClass() { return TextListSetting.class; }

    public FontSpec getFontSpec() {
        String font = expandKey( "font" );
        return font != null ? new FontSpec( font ) : null;
    }

    public int getMaxLines() {
        // Clamped to at least 1: a parsed value of 0 or below gives 1, while "3" gives 3.
        return Math.max( Util.zeroIfNotValid( expandKey( "maxLines" ) ), 1 );
    }

}
