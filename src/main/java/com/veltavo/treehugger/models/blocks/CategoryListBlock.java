/*
 * Category list model built on ListBlockBase: it expands the feed and category attributes into
 * DataSourcePath objects and reads the disclosure-indicator flag and font.
 */
package com.veltavo.treehugger.models.blocks;

import com.veltavo.treehugger.models.other.DataSourcePath;
import com.veltavo.treehugger.models.other.FontSpec;
import com.veltavo.treehugger.util.Util;

public class CategoryListBlock extends ListBlockBase {

    @Override
    public String getType() {
        return CATEGORY_LIST;
    }

    @Override
    public Class getSettingClass() {
        return null;
    }

    public DataSourcePath getFeed() {
        return new DataSourcePath(expandKey("dataSource"));
    }
    public DataSourcePath getCategory() {
        return new DataSourcePath(expandKey("category"));
    }
    public boolean hasDisclosureIndicators() {
        return Util.getBool(expandKey("disclosureIndicators"));
    }
    /**
     * Builds a FontSpec even when no font attribute is set, unlike the caption and chat font
     * getters, which return null.
     */
    public FontSpec getFontSpec() {
        return new FontSpec(expandKey("font"));
    }

}
