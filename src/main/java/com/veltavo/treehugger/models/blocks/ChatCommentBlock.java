/*
 * Model for a chat comment block. Each getter expands one attribute: event code, user name from
 * the lowercase "username" key, picture, comment key and keyboard flag. Text fields come back
 * blank rather than null.
 */
package com.veltavo.treehugger.models.blocks;

import com.veltavo.treehugger.util.Util;

public class ChatCommentBlock extends Block
{
    @Override
    public String getType() {
        return CHAT_COMMENT;
    }

    @Override
    public Class getSettingClass() {
        return null;
    }

    public String getEventCode() {
        return Util.blankIfNull(expandKey("eventCode"));
    }

    public String getUserName() {
        return Util.blankIfNull(expandKey("username"));
    }

    public String getPicture() {
        return Util.blankIfNull(expandKey("picture"));
    }

    public boolean showsKeyboard() {
        return Util.getBool(expandKey("showKeyboard"));
    }

    public String getCommentKey() {
        return Util.blankIfNull(expandKey("commentKey"));
    }
}
