/*
 * Describes a configurable list. getFeed and getDataSourcePaths read its data source. The other
 * getters turn expanded attributes into row sizes and colors, and into left, right and overlay
 * image names with crop and gravity. They also give disclosure indicators, an empty-result message
 * and font, optional top and bottom item blocks, and a more-items image. Sizes passed through
 * getScaledDimension come back scaled. The exists and has...Images checks test raw attributes and
 * pair with the matching getters.
 */
package com.veltavo.treehugger.models.blocks;

import android.text.TextUtils;

import com.veltavo.treehugger.AppResource;
import com.veltavo.treehugger.models.other.DataSourcePath;
import com.veltavo.treehugger.models.other.FontSpec;
import com.veltavo.treehugger.models.other.settings.ListSetting;
import com.veltavo.treehugger.util.Util;

import java.util.ArrayList;

public class ListBlock extends Block {


    public String getType() {
        return "list";
    }

    @Override
    public Class getSettingClass() {
        return ListSetting.class;
    }

    public DataSourcePath getFeed() {
        // The data source is read raw from mAttributesMap, not through expandKey, so
        // DataSourcePath gets the attribute text as written.
        return new DataSourcePath(mAttributesMap.get("dataSource"));
    }

    public int getRowHeight() {
        int rowHeight = Util.zeroIfNotValid(expandKey("rowHeight"));

        // A result of 0 is returned without scaling; any other value, such as 40, is returned as
        // getScaledDimension(40).
        if (rowHeight != 0) {
            rowHeight = AppResource.getInstance().getScaledDimension(rowHeight);
        }

        return rowHeight;
    }

    public String getRowBackgroundImage() {
        return expandKey("rowBackgroundImage");
    }

    public String getRowBackgroundImageCrop() {
        return expandKey("rowBackgroundImageCrop");
    }

    public String getRowBackgroundImageGravity() {
        return expandKey("rowBackgroundImageGravity");
    }

    public int getRowSeparatorColor() {
        return Util.parseColor(expandKey("rowSeparatorColor"));
    }

    public int getInterItemHeight() {
        // Unlike getImageHeight, this and getImageMargin are not passed through
        // getScaledDimension.
        return Util.zeroIfNotValid(expandKey("interItemHeight"));
    }

    public int getImageHeight() {
        // Scaled even when the value is 0, unlike getRowHeight, which skips scaling for 0.
        return AppResource.getInstance().getScaledDimension(Util.zeroIfNotValid(expandKey("imageHeight")));
    }

    public int getImageMargin() {
        return Util.zeroIfNotValid(expandKey("imageMargin"));
    }

    public boolean hasLeftOverlayImage() {
        // TextUtils.isEmpty is true for null or empty text, so an absent attribute gives false.
        // The test is on the raw attribute, not the expanded value getLeftOverlayImage returns.
        return !TextUtils.isEmpty(mAttributesMap.get("leftOverlayImage"));
    }

    public String getLeftOverlayImage() {
        return Util.blankIfNull(expandKey("leftOverlayImage"));
    }

    public String getLeftOverlayImageCrop() {
        return expandKey("leftOverlayImageCrop");
    }

    public String getLeftOverlayImageGravity() {
        return expandKey("leftOverlayImageGravity");
    }

    public String getLeftImage() {
        return Util.blankIfNull(expandKey("leftImage"));
    }

    public String getLeftLoadingImage() {
        return Util.blankIfNull(expandKey("leftLoadingImage"));
    }

    public String getLeftLoadingImageCrop() {
        return expandKey("leftLoadingImageCrop");
    }

    public String getLeftLoadingImageGravity() {
        return expandKey("leftLoadingImageGravity");
    }

    public String getLeftPlaceHolderImage() {
        // The key is spelled leftPlaceholderImage, with a lower-case h, unlike the method name.
        return Util.blankIfNull(expandKey("leftPlaceholderImage"));
    }

    public String getLeftPlaceholderImageCrop() {
        return expandKey("leftPlaceholderImageCrop");
    }

    public String getLeftPlaceholderImageGravity() {
        return expandKey("leftPlaceholderImageGravity");
    }

    public int getLeftImageWidth() {
        return AppResource.getInstance().getScaledDimension(Util.zeroIfNotValid(expandKey("leftImageWidth")));
    }

    public String getRightImage() {
        return Util.blankIfNull(expandKey("rightImage"));
    }

    public String getRightLoadingImage() {
        return Util.blankIfNull(expandKey("rightLoadingImage"));
    }

    public String getRightLoadingImageCrop() {
        return expandKey("rightLoadingImageCrop");
    }

    public String getRightLoadingImageGravity() {
        return expandKey("rightLoadingImageGravity");
    }

    public int getRightImageWidth() {
        return AppResource.getInstance().getScaledDimension(Util.zeroIfNotValid(expandKey("rightImageWidth")));
    }

    public boolean hasLeftImages() {
        // Tests the raw leftImage attribute, not the expanded value getLeftImage returns; any
        // non-empty text, such as "icon", gives true.
        String s = Util.blankIfNull(mAttributesMap.get("leftImage"));

        return s.length() > 0;
    }

    public boolean hasRightImages() {
        // Same raw check for the rightImage attribute.
        String s = Util.blankIfNull(mAttributesMap.get("rightImage"));

        return s.length() > 0;
    }

    public boolean hasDisclosureIndicators() {
        return Util.getBool(expandKey("disclosureIndicators"));
    }

    public String getDisclosureIndicatorImage() {
        return Util.blankIfNull(expandKey("disclosureIndicatorImage"));
    }

    public String getDisclosureIndicatorImageCrop() {
        return Util.blankIfNull(expandKey("disclosureIndicatorImageCrop"));
    }

    public String getDisclosureIndicatorImageGravity() {
        return Util.blankIfNull(expandKey("disclosureIndicatorImageGravity"));
    }

    public String getEmptyResultText() {
        return Util.blankIfNull(expandKey("emptyResultText"));
    }

    public FontSpec getEmptyResultFontSpec() {
        // Returns null when the key expands to null, unlike the text getters here that go through
        // blankIfNull.
        final String font = expandKey("emptyResultFont");

        return font != null ? new FontSpec(font) : null;
    }

    @Override
    public ArrayList<String> getDataSourcePaths() {
        // Appends the raw dataSource attribute to the superclass's paths; FavoriteListBlock
        // overrides this to report none.
        ArrayList<String> result = super.getDataSourcePaths();
        result.add(mAttributesMap.get("dataSource"));

        return result;
    }

    public boolean topItemBlockExists() {
        // Tests the raw topItemBlock attribute with TextUtils.isEmpty, while getTopItemBlockId
        // returns the expanded form of the same attribute.
        return !TextUtils.isEmpty(mAttributesMap.get("topItemBlock"));
    }

    public String getTopItemBlockId() {
        return expandKey("topItemBlock");
    }

    public int getTopItemBlockHeight() {
        // A height of 0 is still passed to getScaledDimension.
        return AppResource.getInstance().getScaledDimension(Util.zeroIfNotValid(expandKey("topItemBlockHeight")));
    }

    public boolean bottomItemBlockExists() {
        // Mirrors topItemBlockExists for the bottomItemBlock attribute.
        return !TextUtils.isEmpty(mAttributesMap.get("bottomItemBlock"));
    }

    public String getBottomItemBlockId() {
        return expandKey("bottomItemBlock");
    }

    public int getBottomItemBlockHeight() {
        return AppResource.getInstance().getScaledDimension(Util.zeroIfNotValid(expandKey("bottomItemBlockHeight")));
    }

    public boolean isAnchorToBottom() {
        return Util.getBool(expandKey("anchorToBottom"));
    }

    public String getMoreItemImage(){
        // The more-item image, crop and gravity are returned as expanded, without blankIfNull.
        return expandKey("moreItemImage");
    }

    public String getMoreItemImageCrop(){
        return expandKey("moreItemImageCrop");
    }

    public String getMoreItemImageGravity(){
        return expandKey("moreItemImageGravity");
    }
}
