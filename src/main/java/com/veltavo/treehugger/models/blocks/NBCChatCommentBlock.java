/*
 * Typed accessors for a chat-comment block: a comment type and three ID strings, all passed
 * through blankIfNull, plus a keyboard flag. No setting class is declared.
 */
package com.veltavo.treehugger.models.blocks;

import com.veltavo.treehugger.util.Util;

public class NBCChatCommentBlock extends Block
{
    @Override
    public String getType() {
        return "nbcChatComment";
    }

    @Override
    public Class getSettingClass() {
        return null;
    }

    // Chat Type ...................................

    public String getCommentType() {
        return Util.blankIfNull( expandKey( "commentType" ) );
    }

    public String getAssetID() {
        // The key is "assetId" with a lowercase d, although the method name says ID. The show and
        // user keys follow the same spelling.
        return Util.blankIfNull( expandKey( "assetId" ) );
    }

    public String getShowID() {
        return Util.blankIfNull( expandKey( "showId" ) );
    }

    public String getUserID() {
        return Util.blankIfNull( expandKey( "userId" ) );
    }

    // Settings ...................................

    public boolean showsKeyboard() {
        return Util.getBool( expandKey( "showKeyboard" ) );
    }

}
