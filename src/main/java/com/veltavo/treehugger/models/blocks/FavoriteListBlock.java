/*
 * Reuses all of ListBlock's getters under the type "favoritesList2" but reports no data source
 * paths.
 */
package com.veltavo.treehugger.models.blocks;

import com.veltavo.treehugger.models.other.settings.ListSetting;

import java.util.ArrayList;

public class FavoriteListBlock extends ListBlock {

    @Override
    public String getType(){
        return "favoritesList2";
    }

    @Override
    public Class getSettingClass() {
        return ListSetting.class;
    }

    @Override
    public ArrayList<String> getDataSourcePaths() {
        return new ArrayList<String>();
    }
}
