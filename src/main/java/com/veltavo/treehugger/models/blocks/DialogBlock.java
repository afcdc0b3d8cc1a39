/*
 * Exposes a dialog block's title, prompt and cancel flag from expanded attributes, with
 * DialogSetting as its settings class.
 */
package com.veltavo.treehugger.models.blocks;

import com.veltavo.treehugger.models.other.settings.DialogSetting;
import com.veltavo.treehugger.util.Util;

public class DialogBlock extends Block {
	public DialogBlock() {
		
	}

    public String getType() {
        return "dialog";
    }

    @Override
    public Class getSettingClass() {
        // Returns the class object, not an instance, for the dialog's settings.
        return DialogSetting.class;
    }

    public String getTitle() {
        return  Util.blankIfNull(expandKey("title"));
    }

    public String getPrompt() {
        return  Util.blankIfNull(expandKey("prompt"));
    }

    public boolean userCanCancel() {
    	// The flag is whatever Util.getBool makes of the expanded userCanCancel text.
    	return Util.getBool(expandKey("userCanCancel"));
    }
}
