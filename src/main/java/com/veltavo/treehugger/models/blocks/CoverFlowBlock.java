/*
 * Cover-flow gallery model, registered under the "carousel3D" type. It adds the data source, image
 * source, loading and placeholder images, a reflection flag and a scaled width to the caption
 * handling of AbstractGalleryBlock.
 */
package com.veltavo.treehugger.models.blocks;

import com.veltavo.treehugger.AppResource;
import com.veltavo.treehugger.models.other.DataSourcePath;
import com.veltavo.treehugger.util.Util;

public class CoverFlowBlock extends AbstractGalleryBlock
{
    @Override
    public String getType() {
        return COVER_FLOW;
    }

    @Override
    public Class getSettingClass() {
        return null;
    }

    public DataSourcePath getDataSource() {
        return new DataSourcePath(expandKey("dataSource"));
    }
    public String getImageSource() {
        return Util.blankIfNull(expandKey("imageSource"));
    }
    public String getLoadingImage() {
        return Util.blankIfNull(expandKey("loadingImage"));
    }
    public String getPlaceHolderImage() {
        return Util.blankIfNull(expandKey("placeholderImage"));
    }
    public boolean isReflectionEnabled() {
        return Util.getBool(expandKey("enableReflection"));
    }
    /**
     * The width is scaled through AppResource; a missing or invalid value passes zero to the
     * scaler.
     */
    public int getImageWidth() {
        return AppResource.getInstance().getScaledDimension(Util.zeroIfNotValid(expandKey("imageWidth")));
    }

}
