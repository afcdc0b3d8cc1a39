/*
 * Turns a tab bar block's attributes into layout values: selected button, margins, button spacing,
 * optional side images with their margins, two behavior flags and a Gravity alignment.
 * TabBarSetting is its setting class. TabsBlock extends it and replaces the type, setting class
 * and source of the selected button.
 */
package com.veltavo.treehugger.models.blocks;

import android.view.Gravity;

import com.veltavo.treehugger.models.other.settings.TabBarSetting;
import com.veltavo.treehugger.util.Util;

public class TabBarBlock extends Block {

    @Override
    public String getType() { return "tabBar"; }

    @Override
    public Class getSettingClass() {
        return TabBarSetting.class;
    }

    // Tab Properties ...................................

    public int getSelectedButton() {
        return Util.zeroIfNotValid( expandKey( "selectedButton" ) );
    }

    public int getVerticalMargin() {
        return Util.zeroIfNotValid( expandKey( "verticalMargin" ) );
    }

    public int getHorizontalMargin() {
        return Util.zeroIfNotValid( expandKey( "horizontalMargin" ) );
    }

    public int getButtonSpacing() {
        String buttonSpacingStr = expandKey( "buttonSpacing" );
        // -1 is returned when the attribute is missing or is exactly "Even". Any other text,
        // including "even" in lower case, goes to zeroIfNotValid instead.
        int buttonSpacing = -1;
        if ( buttonSpacingStr != null && buttonSpacingStr.equals( "Even" ) == false ) {
            buttonSpacing = Util.zeroIfNotValid( buttonSpacingStr );
        }
        return buttonSpacing;
    }

    // Left Image ...................................

    public String getLeftImage() {
        // Returned as expandKey gives it, so this may be null. The margin getters, by contrast,
        // always yield an int.
        return expandKey("leftImage");
    }

    public int getLeftImageMargin() {
        return Util.zeroIfNotValid( expandKey( "leftImageMargin" ) );
    }

    // Right Image ...................................

    public String getRightImage() {
        return expandKey("rightImage");
    }

    public int getRightImageMargin() {
        return Util.zeroIfNotValid( expandKey( "rightImageMargin" ) );
    }

    // General Settings ...................................

    public boolean vibrateOnSelect() {
        return Util.getBool( expandKey("vibrateOnSelect") );
    }

    public boolean selectedButtonReselects() {
        return Util.getBool( expandKey("selectedButtonReselects") );
    }

    public int getAlignment() {
        // Matches "Center" and "Right" in any letter case. A missing value becomes blank through
        // blankIfNull and, like any other value, falls back to Gravity.LEFT.
        String alignment = Util.blankIfNull( expandKey("alignment") );

        if (alignment.equalsIgnoreCase("Center")) {
            return Gravity.CENTER_HORIZONTAL;
        } else if ( alignment.equalsIgnoreCase("Right")) {
            return Gravity.RIGHT;
        } else {
            return Gravity.LEFT;
        }
    }

}
