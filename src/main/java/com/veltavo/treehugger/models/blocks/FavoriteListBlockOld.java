/*
 * Keeps the "favoritesList" block on the ListBlockBase getters. It changes how the headline, font
 * and disclosure flag are read, exposes its dataSource as a feed and adds that attribute to the
 * reported paths.
 */
package com.veltavo.treehugger.models.blocks;

import com.veltavo.treehugger.models.other.DataSourcePath;
import com.veltavo.treehugger.models.other.FontSpec;
import com.veltavo.treehugger.util.Util;

import java.util.ArrayList;

public class FavoriteListBlockOld extends ListBlockBase {
    @Override
    public String getType(){
        return "favoritesList";
    }

    @Override
    public Class getSettingClass() {
        return null;
    }

    public DataSourcePath getFeed(){
        return new DataSourcePath(expandKey("dataSource"));
    }

    @Override
    public String getHeadline(){
        // Unlike the base getHeadline, which returns the expanded text, this parses it as a
        // DataSourcePath and returns only its column, blank if null.
        return Util.blankIfNull((new DataSourcePath(expandKey("headline"))).getColumn());
    }

    @Override
    public boolean hasDisclosureIndicators(){
        return Util.getBool(expandKey("disclosureIndicators"));
    }

    @Override
    public FontSpec getFontSpec(){
        return new FontSpec(expandKey("font"));
    }

    @Override
    public ArrayList<String> getDataSourcePaths(){
        ArrayList<String> result = super.getDataSourcePaths();
        // Appends the raw, unexpanded dataSource attribute to the superclass's paths.
        result.add(mAttributesMap.get("dataSource"));

        return result;
    }

}
