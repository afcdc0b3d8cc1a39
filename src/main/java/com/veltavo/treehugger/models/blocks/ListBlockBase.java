/*
 * Abstract base for list blocks such as FavoriteListBlockOld and HeadlineListBlock. It turns
 * expanded attributes into item height, headline and sub-head text with line limits and fonts,
 * left and right images, disclosure indicators and empty-result text. Its left image uses the
 * "image" and "imageWidth" keys, not the "leftImage" keys ListBlock reads.
 */
package com.veltavo.treehugger.models.blocks;

import com.veltavo.treehugger.AppResource;
import com.veltavo.treehugger.models.other.FontSpec;
import com.veltavo.treehugger.util.Util;

public abstract class ListBlockBase extends Block {
    public ListBlockBase() {

    }

    public int getListItemHeight() {
        int rowHeight = Util.zeroIfNotValid(expandKey("listItemHeight"));

        // 0 is returned unscaled; any other value, such as 60, becomes getScaledDimension(60).
        if (rowHeight != 0) {
            rowHeight = AppResource.getInstance().getScaledDimension(rowHeight);
        }

        return rowHeight;
    }

    public String getHeadline() {
        return Util.blankIfNull(expandKey("headline"));
    }

    public int getHeadlineMaximumLines() {
        int result = Util.zeroIfNotValid(expandKey("headlineMaximumLines"));

        // A result of 0 becomes 2, so this never returns 0; a non-zero result such as 3 passes
        // through unchanged.
        if (result == 0) {
            result = 2;
        }

        return result;
    }

    public FontSpec getFontSpec() {
        // Always returns a new FontSpec, even when the key expands to null, while
        // getEmptyResultFontSpec returns null in that case.
        return new FontSpec(expandKey("font"));
    }

    public FontSpec getHeadlineFontSpec() {
        return new FontSpec(expandKey("headlineFont"));
    }

    public String getSubHead() {
        return Util.blankIfNull(expandKey("subHead"));
    }

    public int getSubHeadMaximumLines() {
        int result = Util.zeroIfNotValid(expandKey("subHeadMaximumLines"));

        // Same fallback to 2 for the sub-head line limit.
        if (result == 0) {
            result = 2;
        }

        return result;
    }

    public FontSpec getSubHeadFontSpec() {
        return new FontSpec(expandKey("subHeadFont"));
    }


    public int getImageHeight() {
        return AppResource.getInstance().getScaledDimension(Util.zeroIfNotValid(expandKey("imageHeight")));
    }

    public String getLeftImage() {
        return Util.blankIfNull(expandKey("image"));
    }

    public String getPlaceHolderImage() {
        return Util.blankIfNull(expandKey("placeholderImage"));
    }

    public int getLeftImageWidth() {
        return AppResource.getInstance().getScaledDimension(Util.zeroIfNotValid(expandKey("imageWidth")));
    }

    public String getRightImage() {
        return Util.blankIfNull(expandKey("rightImage"));
    }

    public int getRightImageWidth() {
        return AppResource.getInstance().getScaledDimension(Util.zeroIfNotValid(expandKey("rightImageWidth")));
    }

    public int getImageMargin() {
        return Util.zeroIfNotValid(expandKey("imageMargin"));
    }

    public boolean hasLeftImages() {
        // Tests the raw "image" attribute, the key getLeftImage reads, not its expanded value.
        String s = Util.blankIfNull(mAttributesMap.get("image"));

        return s.length() > 0;
    }

    public boolean hasRightImages() {
        String s = Util.blankIfNull(mAttributesMap.get("rightImage"));

        return s.length() > 0;
    }

    public boolean hasDisclosureIndicators() {
        return Util.getBool(expandKey("disclosureIndicators"));
    }

    public String getDisclosureIndicatorImage() {
        return Util.blankIfNull(expandKey("disclosureIndicatorImage"));
    }

    public String getEmptyResultText() {
        return Util.blankIfNull(expandKey("emptyResultText"));
    }

    public FontSpec getEmptyResultFontSpec() {
        final String font = expandKey("emptyResultFont");

        return font != null ? new FontSpec(font) : null;
    }

}
