/*
 * Caption and data-source accessors shared by gallery-style blocks such as CarouselBlock and
 * CoverFlowBlock; each getter reads one attribute, template-expands it, and turns it into text, a
 * FontSpec, a color or a flag.
 */
package com.veltavo.treehugger.models.blocks;

import com.veltavo.treehugger.models.other.FontSpec;
import com.veltavo.treehugger.util.Util;

import java.util.ArrayList;

public abstract class AbstractGalleryBlock extends Block {
    /**
     * Tests the raw, unexpanded caption for presence but compares the expanded position with
     * "None"; a missing position becomes "" and so still counts as showing captions.
     */
    public boolean hasCaptions() {
        String caption = mAttributesMap.get("caption");
        return caption != null && caption.length() != 0 && !"None".equals(getCaptionPosition());

    }

    public String getCaption() {
        return Util.blankIfNull(expandKey("caption"));
    };

    public String getCaptionPosition() {
        return Util.blankIfNull(expandKey("captionPosition"));
    }

    public FontSpec getCaptionFontSpec() {
        String font = expandKey("captionFont");
        return (font != null) ? new FontSpec(font) : null;
    }

    public int getCaptionBackgroundColor() {
        return Util.parseColor(expandKey("captionBackgroundColor"));
    }

    public boolean tapToHideShowCaption() {
        return Util.getBool(expandKey("tapToHideShowCaption"));
    }

    @Override
    public Class getSettingClass() {
        return null;
    }

    @Override
    public ArrayList<String> getDataSourcePaths() {
        ArrayList<String> paths = super.getDataSourcePaths();
        paths.add(mAttributesMap.get("dataSource"));
        return paths;
    }

}
