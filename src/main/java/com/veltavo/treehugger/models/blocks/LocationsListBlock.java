/*
 * Describes a locations list. It reads a font, a disclosure flag and image, and the nameKey,
 * latitudeKey and longitudeKey values, plus empty-result text and font, all through expandKey. It
 * declares no setting class.
 */
package com.veltavo.treehugger.models.blocks;

import com.veltavo.treehugger.models.other.FontSpec;
import com.veltavo.treehugger.util.Util;

public class LocationsListBlock extends Block {
	public LocationsListBlock() {
		
	}

    public String getType() {
        return "locationsList";
    }

    @Override
    public Class getSettingClass() {
        return null;
    }
    
    public FontSpec getFontSpec() {
        // Both font getters here return null when the key expands to null, rather than a FontSpec
        // built from null.
        final String font = expandKey("font");
        
        return font != null ? new FontSpec(font) :  null;
    }
    
    public boolean hasDisclosureIndicators() {
        return Util.getBool(expandKey("disclosureIndicators"));
    }
    
    public String getDisclosureIndicatorImage() {
        return Util.blankIfNull(expandKey("disclosureIndicatorImage"));
    }

    public String getNameKey() {
        // The three key values are returned as expanded, without blankIfNull.
        return expandKey("nameKey");
    }

    public String getLatitudeKey() {
        return expandKey("latitudeKey");
    }

    public String getLongitudeKey() {
        return expandKey("longitudeKey");
    }

    public String getEmptyResultText(){
        return Util.blankIfNull(expandKey("emptyResultText"));
    }

    public FontSpec getEmptyResultFontSpec() {
        final String font = expandKey("emptyResultFont");

        return font != null ? new FontSpec(font) : null;
    }
}
