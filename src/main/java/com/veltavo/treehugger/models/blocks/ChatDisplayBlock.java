/*
 * Chat display model whose getters expand attributes for the event, chat type, comment limit,
 * title and comment fonts, and scaled image width.
 */
package com.veltavo.treehugger.models.blocks;

import com.veltavo.treehugger.AppResource;
import com.veltavo.treehugger.models.other.FontSpec;
import com.veltavo.treehugger.util.Util;

public class ChatDisplayBlock extends Block {

    private static int MAXIMUM_COMMENTS = 100;

    @Override
    public String getType() {
        return CHAT_DISPLAY;
    }

    @Override
    public Class getSettingClass() {
        return null;
    }

    public String getEventCode() {
        return Util.blankIfNull(expandKey("eventCode"));
    }

    public String getChatType() {
        return Util.blankIfNull(expandKey("chatType"));

    }
    /**
     * Any value that yields zero or less, such as "0" or "-5", falls back to MAXIMUM_COMMENTS
     * (100); "25" gives 25.
     */
    public int getMaximumComments() {
        int max = Util.zeroIfNotValid(expandKey("maximumComments"));
        return ((max > 0) ? max :MAXIMUM_COMMENTS);
    }
    /**
     * Both font getters return null, not a default FontSpec, when their attribute is absent.
     */
    public FontSpec getTitleFontSpec() {
        String font = expandKey("titleFont");
        return (font != null) ? new FontSpec(font) : null;
    }
    public FontSpec getCommentFontSpec() {
        String font = expandKey("commentFont");
        return (font != null) ? new FontSpec(font) : null;
    }
    public int getImageWidth() {
        return AppResource.getInstance().getScaledDimension(Util.zeroIfNotValid(expandKey("imageWidth")));
    }

}
