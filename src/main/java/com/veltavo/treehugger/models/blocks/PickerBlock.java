/*
 * Picker block built on ListBlockBase. It names a data-source feed, a heading with its own font
 * and fill color, and a reset button title. It overrides the headline font to read the plain
 * "font" key.
 */
package com.veltavo.treehugger.models.blocks;

import com.veltavo.treehugger.models.other.DataSourcePath;
import com.veltavo.treehugger.models.other.FontSpec;
import com.veltavo.treehugger.models.other.settings.PickerSetting;
import com.veltavo.treehugger.util.Util;

import java.util.ArrayList;

public class PickerBlock extends ListBlockBase {

    @Override
    public String getType() {
        return "picker";
    }

    @Override
    public Class getSettingClass() {
        return PickerSetting.class;
    }

    // Data source...

    public DataSourcePath getFeed() {
        return new DataSourcePath( expandKey( "dataSource" ) );
    }

    // Headline ...................................

    public boolean getShowsHeading() {
        return Util.getBool( expandKey( "showHeading" ) );
    }

    @Override
    public FontSpec getHeadlineFontSpec() {
        // Both font getters here build a FontSpec even when the attribute is missing, unlike the
        // null-checked font getters in other blocks. FontSpec receives whatever expandKey returns.
        return new FontSpec( expandKey("font") );
    }

    public FontSpec getHeadingFontSpec() {
        return new FontSpec( expandKey("headingFont") );
    }

    public int getHeadingFillColor() {
        return Util.parseColor( expandKey("headingFillColor") );
    }

    public String getResetButtonTitle() {
        return expandKey( "resetButtonTitle" );
    }

    @Override
    public ArrayList<String> getDataSourcePaths() {
        ArrayList<String> paths = super.getDataSourcePaths();
        // Adds the raw dataSource entry from mAttributesMap, while getFeed wraps the expandKey
        // result for the same key.
        paths.add( mAttributesMap.get( "dataSource" ) );
        return paths;
    }

}
