/*
 * Returns a dialog's caption by expanding its "caption" attribute through Setting.expandKey.
 */
package com.veltavo.treehugger.models.other.settings;

import java.util.HashMap;

public class DialogSetting extends Setting
{
    public DialogSetting(HashMap<String, String> attributesMap)
    {
        super(attributesMap);
    }
    
    public String getCaption()
    {
        return expandKey("caption");
    }
}
