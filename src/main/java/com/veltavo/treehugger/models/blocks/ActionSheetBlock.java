/*
 * Model for an action-sheet block whose options come from ActionSheetSetting entries; the title,
 * prompt and cancel-button flag are template-expanded attributes, with missing text returned as an
 * empty string.
 */
package com.veltavo.treehugger.models.blocks;

import com.veltavo.treehugger.models.other.settings.ActionSheetSetting;
import com.veltavo.treehugger.util.Util;

public class ActionSheetBlock extends Block
{
    @Override
    public String getType() {
        return ACTION_SHEET;
    }

    @Override
    public Class getSettingClass() {
        return ActionSheetSetting.class;
    }

    public boolean hasCancelButton() {
        return Util.getBool(expandKey("cancelButton"));
    }

    public String getTitle() {
        return Util.blankIfNull(expandKey("title"));
    }

    public String getPrompt() {
        return Util.blankIfNull(expandKey("prompt"));
    }
}
