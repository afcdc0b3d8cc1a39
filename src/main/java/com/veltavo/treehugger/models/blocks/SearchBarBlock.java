/*
 * Model for a search bar block: a data-source feed, and initial text, placeholder and result-key
 * strings that blankIfNull keeps from being null. It also carries two boolean settings and a
 * default height of 44 scaled through AppResource.
 */
package com.veltavo.treehugger.models.blocks;

import com.veltavo.treehugger.AppResource;
import com.veltavo.treehugger.models.other.DataSourcePath;
import com.veltavo.treehugger.util.Util;

public class SearchBarBlock extends Block {

    @Override
    public String getType() { return "searchBar"; }

    @Override
    public Class getSettingClass() {
        return null;
    }

    @Override
    public int getDefaultHeight() {
        return AppResource.getInstance().getScaledDimension( 44 );
    }

    // Data

    public DataSourcePath getFeed() {
        return new DataSourcePath( expandKey( "dataSource" ) );
    }

    // Layout

    public String getText() {
        return Util.blankIfNull( expandKey( "text" ) );
    }

    public String getPlaceHolder() {
        return Util.blankIfNull( expandKey( "placeholder" ) );
    }

    public String getResultKey() {
        return Util.blankIfNull( expandKey( "resultKey" ) );
    }

    // Settings

    public boolean isEmptyInputAllowed() {
        // Both flags in this group are read through Util.getBool from their own attribute.
        return Util.getBool( expandKey("emptyInputAllowed") );
    }

    public boolean showsKeyboard() {
        return Util.getBool( expandKey("showKeyboard") );
    }

}
