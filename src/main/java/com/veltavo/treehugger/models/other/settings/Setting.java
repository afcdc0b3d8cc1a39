package com.veltavo.treehugger.models.other.settings;

import com.veltavo.treehugger.models.other.EventHandler;
import com.veltavo.treehugger.util.Template;
import com.veltavo.treehugger.util.Util;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Base class for every setting type here. It holds the attribute map given at construction, and
 * subclass getters read it through expandKey. It also supplies tracking data, a descriptive
 * string, and the set of data-source paths referenced in attribute values.
 */
public class Setting extends EventHandler
{
    public Setting(HashMap<String, String> attributesMap)
    {
        // The map is stored, not copied, so putAttribute changes are seen by anyone else holding
        // it.
        this.attributesMap = attributesMap;
    }
    
    public String getAttribute(String attrName)
    {
        return Util.blankIfNull(attributesMap.get(attrName));
    }
    
    public void putAttribute(String attrName, String attrValue)
    {
        attributesMap.put(attrName, attrValue);
    }

    @Override
    public String getTrackingType()
    {
        return "s";
    }
    
    @Override
    public String getTrackingID()
    {
        return getSettingID();
    }

    public String getSettingID()
    {
        return attributesMap.get("id");
    }
    
    public int getInstance()
    {
        // Integer.parseInt throws NumberFormatException if "instance" is missing or not a number.
        return Integer.parseInt(attributesMap.get("instance"));
    }
    
    protected String expandKey(String key)
    {
        return Template.expand(attributesMap.get(key));
    }
    
    public Set<String> getDataSourcePaths()
    {
        Set<String> paths = new HashSet<String>();
        for (String v : attributesMap.values())
        {
            // Matches tokens like "[[ds:/feed/items/title]]" and captures the first two path
            // segments, here "feed/items". The HashSet keeps one entry per distinct path.
            Pattern pattern = Pattern.compile("\\[\\[ds:/?([^/]+/[^/]+)[^]]*\\]\\]");
            Matcher myMatcher = pattern.matcher(v);
            while (myMatcher.find())
            {
                if (myMatcher.groupCount() == 1)
                {
                    String path = myMatcher.group(1);
                    paths.add(path);
                }
            }
        }
        return paths;
    }
    
    @Override
    public String getDescription()
    {
        String desc = getClass().getSimpleName();
        for (String name : attributesMap.keySet())
        {
            // Each pair is appended as name="value" in HashMap iteration order, which is
            // unspecified.
            desc += " " + name + "=\"" + attributesMap.get(name) + "\"";
        }
        return desc + super.getDescription();
    }
    
    protected HashMap<String, String> attributesMap;
}
