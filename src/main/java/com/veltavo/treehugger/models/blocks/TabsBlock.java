/*
 * A tab bar whose selected button comes from a shared DictMgr value instead of the block's own
 * "selectedButton" attribute.
 */
package com.veltavo.treehugger.models.blocks;

import com.veltavo.treehugger.managers.DictMgr;
import com.veltavo.treehugger.models.other.settings.TabSetting;
import com.veltavo.treehugger.util.Util;

public class TabsBlock extends TabBarBlock {

    @Override
    public String getType() { return "tabs"; }

    @Override
    public Class getSettingClass() {
        return TabSetting.class;
    }

    @Override
    public int getSelectedButton() {

        // Get this from the dict...

        int selectedIndex = Util.zeroIfNotValid( DictMgr.getInstance().getDictValueForKey( DictMgr.TAB_SELECTED_INDEX_KEY ) );
        // A value of 0 is turned into 1, so this method never returns 0, even when the dictionary
        // value is missing or unparsed and comes back as 0.
        if ( selectedIndex == 0 ) {
            selectedIndex = 1;
        }
        return selectedIndex;
    }

}
