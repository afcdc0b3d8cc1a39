/*
 * Describes a date bar block by reading its settings through expandKey and turning them into day
 * counts, a title font and a dictionary key. It declares no setting class and overrides the
 * default height.
 */
package com.veltavo.treehugger.models.blocks;

import com.veltavo.treehugger.AppResource;
import com.veltavo.treehugger.models.other.FontSpec;
import com.veltavo.treehugger.util.Util;

public class DateBarBlock extends Block {
	public DateBarBlock() {
	}

    public String getType() {
        return "dateBar";
    }

    @Override
    public Class getSettingClass() {
        return null;
    }

    @Override
    public int getDefaultHeight() {
        // 44 is passed through getScaledDimension, so the returned height is the scaled value, not
        // 44 itself.
        return AppResource.getInstance().getScaledDimension(44);
    }

    public int getMaximumPastDays() {
        return Util.zeroIfNotValid(expandKey("maximumPastDays"));
    }

    public int getMaximumFutureDays() {
        return Util.zeroIfNotValid(expandKey("maximumFutureDays"));
    }

    public FontSpec getTitleFontSpec() {
        // Returns null when the key expands to null, so callers must check it before use.
        final String font = expandKey("titleFont");
        return font != null ? new FontSpec(font) : null;
    }

    public String getDictionaryKey() {
        return expandKey("dictionaryKey");
    }
}
