/*
 * Model holding two expanded image attributes, maskImage and userImage, each returned blank when
 * missing; it has no settings class.
 */
package com.veltavo.treehugger.models.blocks;

import com.veltavo.treehugger.util.Util;

public class CompositeImageBlock extends Block
{
    @Override
    public String getType() {
        return COMPOSITE_IMAGE;
    }

    @Override
    public Class getSettingClass() {
        return null;
    }

    public String getMaskImage() {
        return Util.blankIfNull(expandKey("maskImage"));
    }
    public String getUserImage() {
        return Util.blankIfNull(expandKey("userImage"));
    }

}
