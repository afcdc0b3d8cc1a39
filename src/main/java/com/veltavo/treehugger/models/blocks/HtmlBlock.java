/*
 * Supplies an HTML block's markup, a navigation DataSourcePath, a player URL and a zoom flag, each
 * read through expandKey.
 */
package com.veltavo.treehugger.models.blocks;

import com.veltavo.treehugger.models.other.DataSourcePath;
import com.veltavo.treehugger.util.Util;

public class HtmlBlock extends Block {

    public String getType() {
        return "html";
    }

    @Override
    public Class getSettingClass() {
        return null;
    }

    public String getMarkUp() {
        return Util.blankIfNull(expandKey("markup"));
    }

    public DataSourcePath getNavigationDataSource() {
        return new DataSourcePath(expandKey("navigationDataSource"));
    }

    public String getPlayerURL(){
        return expandKey("playerUrlKey");
    }

    public boolean enableZoom() {
        // The zoom flag is taken from the scaleToFit attribute.
        return Util.getBool(expandKey("scaleToFit"));
    }
}
