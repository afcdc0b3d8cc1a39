/*
 * Model for a text block: its text, an optional font, a line limit, and one Gravity value built
 * from separate horizontal and vertical alignment attributes. The default height is 44 scaled
 * through AppResource.
 */
package com.veltavo.treehugger.models.blocks;

import android.view.Gravity;

import com.veltavo.treehugger.AppResource;
import com.veltavo.treehugger.models.other.FontSpec;
import com.veltavo.treehugger.util.Util;

public class TextBlock extends Block {

    @Override
    public String getType() { return "text"; }

    @Override
    public Class getSettingClass() { return null; }

    // Attributes

    public String getText() {
        return Util.blankIfNull( expandKey( "text" ) );
    }

    @Override
    public int getDefaultHeight() {
        return AppResource.getInstance().getScaledDimension( 44 );
    }

    // Font

    public FontSpec getFontSpec() {
        String font = expandKey( "font" );
        return font != null ? new FontSpec( font ) : null;
    }
    public int getMaxLines() {
        return Util.zeroIfNotValid( expandKey( "maxLines" ) );
    }

    // Style

    public int getAlignment() {
        // The horizontal and vertical Gravity constants use separate bits, so their sum equals a
        // bitwise OR. For example, Center and Center give 1 + 16 = 17, which is Gravity.CENTER,
        // and missing values give LEFT + TOP = 3 + 48 = 51.
        return getHorizontalAlignment() + getVerticalAlignment();
    }

    private int getHorizontalAlignment() {
        String alignment = Util.blankIfNull( expandKey("alignment") );
        // Matching here is case-sensitive, unlike TabBarBlock, so "center" falls through to LEFT.
        return alignment.equals( "Center" ) ? Gravity.CENTER_HORIZONTAL : alignment.equals( "Right" ) ? Gravity.RIGHT : Gravity.LEFT;
    }

    private int getVerticalAlignment() {
        String alignment = Util.blankIfNull( expandKey("verticalAlignment") );
        return alignment.equals( "Center" ) ? Gravity.CENTER_VERTICAL : alignment.equals( "Bottom" ) ? Gravity.BOTTOM : Gravity.TOP;
    }

}
