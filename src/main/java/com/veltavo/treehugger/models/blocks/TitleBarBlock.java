/*
 * Model for a title bar block: title and subtitle text with optional fonts, a title image, left
 * and right button styles, texts and images, and a data-source feed. The default height is 44
 * scaled through AppResource. The string getters go through blankIfNull and so return empty text
 * instead of null. The two font getters return null when their attribute is absent.
 */
package com.veltavo.treehugger.models.blocks;

import com.veltavo.treehugger.AppResource;
import com.veltavo.treehugger.models.other.DataSourcePath;
import com.veltavo.treehugger.models.other.FontSpec;
import com.veltavo.treehugger.util.Util;

public class TitleBarBlock extends Block {

    @Override
    public String getType() { return "titleBar"; }

    @Override
    public Class getSettingClass() {
        return null;
    }

    @Override
    public int getDefaultHeight() {
        return AppResource.getInstance().getScaledDimension( 44 );
    }

    public String getLeftButtonStyle() {
        return Util.blankIfNull( expandKey("leftButtonStyle") );
    }

    public String getRightButtonStyle() {
        return Util.blankIfNull( expandKey("rightButtonStyle") );
    }

    public String getTitleImage() {
        return Util.blankIfNull( expandKey( "titleImage" ) );
    }

    public String getTitleText() {
        return Util.blankIfNull( expandKey( "titleText" ) );
    }

    public FontSpec getTitleFontSpec() {
        // A FontSpec is built only for a non-null value, so an absent titleFont yields null, not a
        // default font. The subtitle font works the same way.
        String font = expandKey( "titleFont" );
        return font != null ? new FontSpec( font ) : null;
    }

    public String getSubTitleText() {
        // The key is "subtitleText" with a lowercase t, although the method name says SubTitle.
        return Util.blankIfNull( expandKey( "subtitleText" ) );
    }

    public FontSpec getSubTitleFontSpec() {
        String font = expandKey( "subtitleFont" );
        return font != null ? new FontSpec( font ) : null;
    }

    public String getLeftButtonText() {
        return Util.blankIfNull( expandKey( "leftButtonText" ) );
    }

    public String getLeftButtonImage() {
        return Util.blankIfNull( expandKey( "leftButtonImage" ) );
    }

    public String getRightButtonText() {
        return Util.blankIfNull( expandKey( "rightButtonText" ) );
    }

    public String getRightButtonImage() {
        return Util.blankIfNull( expandKey( "rightButtonImage" ) );
    }

    public DataSourcePath getFeed() {
        return new DataSourcePath( expandKey( "dataSource" ) );
    }

}
