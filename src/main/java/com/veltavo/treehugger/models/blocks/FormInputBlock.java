/*
 * Describes a form input block from expanded attributes. It provides FontSpecs for the prompt,
 * text field and label, plus the submit button image with its crop and gravity. Its settings class
 * is FormInputSetting.
 */
package com.veltavo.treehugger.models.blocks;

import com.veltavo.treehugger.models.other.FontSpec;
import com.veltavo.treehugger.models.other.settings.FormInputSetting;
import com.veltavo.treehugger.util.Util;

public class FormInputBlock extends Block {
	public FormInputBlock() {
		
	}

    public String getType(){
        return "formInput";
    }

    @Override
    public Class getSettingClass() {
        return FormInputSetting.class;
    }

    public FontSpec getPromptFontSpec() {
        // Always builds a new FontSpec, even when the key expands to null, so these three getters
        // never return null, unlike the null-checked font getters in other blocks.
        return new FontSpec(expandKey("promptFont"));
    }

    public FontSpec getTextFieldFontSpec() {
        return new FontSpec(expandKey("textFieldFont"));
    }

    public FontSpec getLabelFontSpec() {
        return new FontSpec(expandKey("labelFont"));
    }

    public String getSubmitButtonImage(){
    	return Util.blankIfNull(expandKey("submitButtonImage"));
    }

    public String getSubmitImageCrop() {
        return Util.blankIfNull(expandKey("submitButtonImageCrop"));
    }

    public String getSubmitImageGravity() {
        return Util.blankIfNull(expandKey("submitButtonImageGravity"));
    }
}
