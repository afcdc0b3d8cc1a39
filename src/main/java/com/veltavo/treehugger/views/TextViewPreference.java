package com.veltavo.treehugger.views;

import android.content.Context;
import android.preference.EditTextPreference;
import android.util.AttributeSet;

/**
 * Extending EditTextPreference to remove all click functions.
 */
public class TextViewPreference extends EditTextPreference {

    public TextViewPreference(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    /**
     * Left empty so a tap never opens the edit dialog that EditTextPreference would show.
     */
    @Override
    protected void onClick() {
        // Do nothing!
    }
}
