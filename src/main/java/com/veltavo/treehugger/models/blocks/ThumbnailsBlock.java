/*
 * Describes a grid of thumbnail images: a data source, image and loading-image names, an aspect
 * ratio, a scaled margin, and the number of images across. The image and loading-image getters
 * read through expandKey. The data source, aspect ratio, margin and count read mAttributesMap
 * directly.
 */
package com.veltavo.treehugger.models.blocks;

import com.veltavo.treehugger.AppResource;
import com.veltavo.treehugger.models.other.DataSourcePath;
import com.veltavo.treehugger.util.Util;

import java.util.ArrayList;

public class ThumbnailsBlock extends Block {

    @Override
    public String getType() { return "thumbnails"; }

    @Override
    public Class getSettingClass() {
        return null;
    }

    // Data source...

    public DataSourcePath getDataSource() {
        return new DataSourcePath( mAttributesMap.get( "dataSource" ) );
    }

    // Layout...

    public String getImageSource() {
        return expandKey( "imageSource" );
    }

    public String getLoadingImageSource() {
        return expandKey( "loadingImage" );
    }

    public String getLoadingImageCrop() {
        return expandKey( "loadingImageCrop" );
    }

    public String getLoadingImageGravity() {
        return expandKey( "loadingImageGravity" );
    }

    public String getAspectRatio() {
        return mAttributesMap.get( "aspectRatio" );
    }

    public int getMargin() {
        // The margin parsed by zeroIfNotValid is scaled through AppResource before it is returned.
        return AppResource.getInstance().getScaledDimension( Util.zeroIfNotValid( mAttributesMap.get( "margin" ) ) );
    }

    public int getImageAcross() {
        // Clamped to at least 1, so a parsed value of 0 still yields one image across.
        return Math.max( Util.zeroIfNotValid( mAttributesMap.get( "imagesAcross" ) ), 1 );
    }

    @Override
    public ArrayList<String> getDataSourcePaths() {
        ArrayList<String> paths = super.getDataSourcePaths();
        paths.add( mAttributesMap.get( "dataSource" ) );
        return paths;
    }

}
