/*
 * A ListBlockBase for headline lists that takes its feed from the dataSource attribute and adds
 * that attribute to the reported data source paths.
 */
package com.veltavo.treehugger.models.blocks;

import com.veltavo.treehugger.models.other.DataSourcePath;

import java.util.ArrayList;

public class HeadlineListBlock extends ListBlockBase  {
    public HeadlineListBlock() {
    }

    public String getType() {
        return "headlineList";
    }

    @Override
    public Class getSettingClass() {
        return null;
    }

    public DataSourcePath getFeed() {
        // Reads the raw attribute without expandKey, unlike the getFeed of FormattedListBlock and
        // ImageGalleryBlock.
        return new DataSourcePath(mAttributesMap.get("dataSource"));
    }

    @Override
    public ArrayList<String> getDataSourcePaths(){
        ArrayList<String> result = super.getDataSourcePaths();
        result.add(mAttributesMap.get("dataSource"));

        return result;
    }
}
