/*
 * Describes a Jumptap ad block with a publisher id and ad spot, each from expanded attributes
 * through blankIfNull. Its default height is 50 run through getScaledDimension.
 */
package com.veltavo.treehugger.models.blocks;

import com.veltavo.treehugger.AppResource;
import com.veltavo.treehugger.util.Util;

public class JumptapAdBlock extends Block {
	public JumptapAdBlock() {
		
	}

    public String getType() {
        return "jumptapAd";
    }

    @Override
    public Class getSettingClass() {
        return null;
    }

    @Override
    public int getDefaultHeight(){
        return AppResource.getInstance().getScaledDimension(50);
    }

    public String getPublisherID(){
        return Util.blankIfNull(expandKey("publisherId"));
    }

    public String getAdSpot() {
        return Util.blankIfNull(expandKey("adSpot"));
    }
}
