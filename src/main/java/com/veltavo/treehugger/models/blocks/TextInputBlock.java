/*
 * Model for a text input block. It has a prompt with its own font and background color, a
 * required-input flag, initial text, a placeholder, a length limit, a result key, and keyboard
 * options. Among the getters, only the prompt font can return null; the string getters go through
 * blankIfNull.
 */
package com.veltavo.treehugger.models.blocks;

import com.veltavo.treehugger.models.other.FontSpec;
import com.veltavo.treehugger.util.Util;

public class TextInputBlock extends Block {

    @Override
    public String getType() { return "textInput"; }

    @Override
    public Class getSettingClass() {
        return null;
    }

    // Prompt ...................................

    public String getPrompt() {
        return Util.blankIfNull( expandKey( "prompt" ) );
    }

    public FontSpec getPromptFontSpec() {
        String font = expandKey( "promptFont" );
        return font != null ? new FontSpec( font ) : null;
    }

    public int getPromptBackgroundColor() {
        return Util.parseColor( expandKey( "promptBackgroundColor" )  );
    }

    public boolean getRequiresInput() {
        // The attribute key is "requireInput", without the s in the method name.
        return Util.getBool( expandKey( "requireInput" ) );
    }

    // Text ...................................

    public String getText() {
        return Util.blankIfNull( expandKey( "text" ) );
    }

    public String getPlaceHolder() {
        return Util.blankIfNull( expandKey( "placeholder" ) );
    }

    public int getMaximumLength() {
        return Util.zeroIfNotValid( expandKey( "maximumLength" ) );
    }

    public String getResultKey() {
        return Util.blankIfNull( expandKey( "resultKey" ) );
    }

    // Settings ...................................

    public boolean showsKeyboard() {
        return Util.getBool( expandKey("showKeyboard") );
    }

    public boolean hasNumericKeyboard() {
        String type = Util.blankIfNull( expandKey("keyboardType") );
        // Only the exact, case-sensitive value "Numeric" gives true. A missing attribute becomes
        // blank first and so returns false.
        return type.equals( "Numeric" );
    }

}
