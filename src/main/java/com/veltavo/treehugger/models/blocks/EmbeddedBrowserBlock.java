/*
 * Supplies an embedded browser block's markup, read from the expanded markup attribute through
 * Util.blankIfNull. It declares no setting class.
 */
package com.veltavo.treehugger.models.blocks;

import com.veltavo.treehugger.util.Util;

public class EmbeddedBrowserBlock extends Block {
	public EmbeddedBrowserBlock() {
		
	}

    public String getType(){
        return "embeddedBrowser";
    }

    @Override
    public Class getSettingClass() {
        return null;
    }

    public String getMarkUp() {
        return Util.blankIfNull(expandKey("markup"));
    }


}
