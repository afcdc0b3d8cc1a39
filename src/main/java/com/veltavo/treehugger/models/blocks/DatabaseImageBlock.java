/*
 * Model pairing a data source with an image source field: getDataSource expands dataSource into a
 * DataSourcePath, and getImageSource returns the expanded imageSource, blank when missing.
 */
package com.veltavo.treehugger.models.blocks;

import com.veltavo.treehugger.models.other.DataSourcePath;
import com.veltavo.treehugger.util.Util;

public class DatabaseImageBlock extends Block {

    @Override
    public String getType() {
        return DATABASE_IMAGE;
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
}
