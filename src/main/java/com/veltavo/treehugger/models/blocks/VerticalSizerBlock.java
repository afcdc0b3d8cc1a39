/*
 * Block model of type "verticalSizer" with no settings class. It exposes the ID of its parent
 * block and a width taken from its attributes.
 */
package com.veltavo.treehugger.models.blocks;

import com.veltavo.treehugger.AppResource;
import com.veltavo.treehugger.util.Util;

public class VerticalSizerBlock extends Block {
	@Override
	public String getType()                 { return "verticalSizer"; }

    @Override
    public Class getSettingClass() {
        return null;
    }

    public String getParentBlockId()        { return Util.blankIfNull(        expandKey("parentBlock"         )); }
    /**
     * The attribute is first turned into an int by Util.zeroIfNotValid and then passed through
     * AppResource's getScaledDimension, so callers get the scaled size rather than the raw number.
     */
    public int getWidth()                   { return AppResource.getInstance().getScaledDimension(Util.zeroIfNotValid(expandKey("width"               ))); }
}
