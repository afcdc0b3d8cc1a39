/*
 * Carousel gallery model that inherits caption handling and data-source reporting from
 * AbstractGalleryBlock; its own getters expand attributes for the image feed, loading image,
 * sizing and autoscroll.
 */
package com.veltavo.treehugger.models.blocks;

import com.veltavo.treehugger.AppResource;
import com.veltavo.treehugger.models.other.DataSourcePath;
import com.veltavo.treehugger.util.Util;

public class CarouselBlock extends AbstractGalleryBlock {

    @Override
    public String getType() {
        return CAROUSEL;
    }

    @Override
    public Class getSettingClass() {
        return null;
    }


    /**
     * Expands dataSource here, whereas getDataSourcePaths in the parent reports the raw,
     * unexpanded value.
     */
    public DataSourcePath getDataSource() {
        return new DataSourcePath(expandKey("dataSource"));
    }
    public String getImageSource() {return Util.blankIfNull(expandKey("imageSource"));};
    public String getLoadingImage() {return Util.blankIfNull(expandKey("loadingImage"));};
    /**
     * Unlike the two getters above, crop and gravity have no blank default and are returned
     * exactly as expanded.
     */
    public String getLoadingImageCrop() {return expandKey("loadingImageCrop");}
    public String getLoadingImageGravity() {return expandKey("loadingImageGravity");}
    /**
     * Only the image width is scaled; the margins and spacing below are returned as raw numbers.
     */
    public int getImageWidth() {
        return AppResource.getInstance().getScaledDimension(Util.zeroIfNotValid(expandKey("imageWidth")));
    }
    public int getTopMargin() {
        return Util.zeroIfNotValid(expandKey("topMargin"));
    }
    public int getBottomMargin() {
        return Util.zeroIfNotValid(expandKey("bottomMargin"));
    }
    public int getLeftMargin() {
        return Util.zeroIfNotValid(expandKey("leftMargin"));
    }
    public int getRightMargin() {
        return Util.zeroIfNotValid(expandKey("rightMargin"));
    }
    public int getImageSpacing() {
        return Util.zeroIfNotValid(expandKey("imageSpacing"));
    }
    public boolean getAutoScroll() {
        return Util.getBool(expandKey("autoscroll"));
    }
}
