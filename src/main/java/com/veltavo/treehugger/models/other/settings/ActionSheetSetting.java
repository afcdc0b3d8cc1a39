/*
 * Returns an action sheet's caption by expanding the raw "caption" attribute through
 * Setting.expandKey.
 */
package com.veltavo.treehugger.models.other.settings;

import java.util.HashMap;

public class ActionSheetSetting extends Setting
{
    public ActionSheetSetting(HashMap<String, String> attributesMap)
    {
        super(attributesMap);
    }
    
    public String getCaption()
    {
        return expandKey("caption");
    }
}
