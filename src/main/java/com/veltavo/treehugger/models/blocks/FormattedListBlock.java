/*
 * Describes a list whose rows come from markup over a data source. getFeed uses the expanded
 * dataSource attribute and getDataSourcePaths the raw one. Item height, separator style and
 * disclosure indicators are read from expanded attributes.
 */
package com.veltavo.treehugger.models.blocks;

import com.veltavo.treehugger.models.other.DataSourcePath;
import com.veltavo.treehugger.util.Template;
import com.veltavo.treehugger.util.Util;

import java.util.ArrayList;

public class FormattedListBlock extends Block {
    public FormattedListBlock() {

    }

    @Override
    public Class getSettingClass() {
        return null;
    }

    public String getType() {
        return "formattedList";
    }

    public DataSourcePath getFeed() {
        return new DataSourcePath(expandKey("dataSource"));
    }

    public int getListItemHeight() {
        return Util.zeroIfNotValid(expandKey("listItemHeight"));
    }

    public String getMarkUp() {
        // Markup goes through getValueForKey and then Template.expand, not through expandKey as
        // the other getters do.
        return Template.expand(getValueForKey("markup"));
    }

    public boolean hasDisclosureIndicators() {
        return Util.getBool(expandKey("disclosureIndicators"));
    }

    public String getDisclosureIndicatorImage() {
        return Util.blankIfNull(expandKey("disclosureIndicatorImage"));
    }

    public int getItemSeparatorStyle() {
        // Only the exact, case-sensitive text "None" gives 0; any other value, such as "none" or
        // "Line", gives 1.
        return Util.blankIfNull(expandKey("itemSeparatorStyle")).equals("None") ? 0 : 1;
    }

    @Override
    public ArrayList<String> getDataSourcePaths(){
        ArrayList<String> result = super.getDataSourcePaths();
        result.add(mAttributesMap.get("dataSource"));

        return result;
    }
}
