package com.veltavo.treehugger.models.other.settings;

import android.text.TextUtils;

import com.veltavo.treehugger.util.Template;
import com.veltavo.treehugger.util.Util;

import java.util.HashMap;

public class FormInputSetting extends Setting
{
    public FormInputSetting(HashMap<String, String> attributesMap)
    {
        super(attributesMap);
    }
    
    public String getPrompt()
    {
        return expandKey("prompt");
    }
    
    public String getPlaceholder()
    {
        return Util.blankIfNull(expandKey("placeholder"));
    }
    
    public FormInputType getType()
    {
        String type = Util.blankIfNull(expandKey("type"));
        
        // Matching ignores case, so "Password" gives PASSWORD and "textbox" gives TEXTAREA. Any
        // other or absent value yields null, and LABEL is never returned here.
        return type.equalsIgnoreCase("textbox") ? FormInputType.TEXTAREA :
            type.equalsIgnoreCase("password") ? FormInputType.PASSWORD :
            type.equalsIgnoreCase("text") ? FormInputType.TEXT :
            type.equalsIgnoreCase("list") ? FormInputType.LIST :
            type.equalsIgnoreCase("rating") ? FormInputType.RATING : null;
    }
    
    public String getDescriptorDatasource()
    {
        return getDescriptorValue(0);
    }
    
    public String getDescriptorItemValue()
    {
        return Util.blankIfNull(Template.expand(getDescriptorValue(1)));
    }
    
    public String getDescriptorDisplayValue()
    {
        String display = getDescriptorValue(2);
        // An empty or absent third line falls back to the second line, expanded like it.
        return TextUtils.isEmpty(display) ? getDescriptorItemValue() : 
            Util.blankIfNull(Template.expand(display));
    }
    
    public String getUnfilledImage()
    {
        return Template.expand(getDescriptorValue(1));
    }
    
    public String getFilledImage()
    {
        return Template.expand(getDescriptorValue(2));
    }
    public int getNumOfStars()
    {
    	// The star count is capped at 10, so "15" gives 10; no lower bound is applied here.
    	int num = Util.zeroIfNotValid(getDescriptorValue(0));
    	return num > 10 ? 10 : num;    	
    }
    
    public String[] getDescriptorUnexpanded()
    {
        return Util.blankIfNull(getAttribute(DESCRIPTOR)).split(DESCRIPTOR_DELIMITER);
    }
    
    public String getKey()
    {
        return expandKey("key");
    }
    
    public boolean isRequired()
    {
        return Util.getBool(expandKey("required"));
    }
    
    private String getDescriptorValue(int placement)
    {
        String[] descriptor = getDescriptorUnexpanded();
        
        // A position past the end gives null instead of throwing; a one-line descriptor returns
        // null for placements 1 and 2.
        return descriptor.length > placement ? descriptor[placement] : null;
    }

      
    
    private static final String DESCRIPTOR_DELIMITER = "\n";
    private static final String DESCRIPTOR = "descriptor";
    

    public enum FormInputType
    {
        TEXT,
        TEXTAREA,
        PASSWORD,
        LABEL,
        LIST,
        RATING
    }
}
