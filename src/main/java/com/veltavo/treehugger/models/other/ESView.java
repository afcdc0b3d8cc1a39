/*
 * Models one screen view defined by a map of string attributes, together with a map of Segment
 * objects keyed by anchor. Some getters read raw attribute values, while others go through
 * expandKey, which runs the value through Template.expand first and then Util.blankIfNull. For
 * tracking, it reports the type "v" with the view ID as the ID. getDescription dumps the
 * attributes and then each segment.
 */
package com.veltavo.treehugger.models.other;

import android.text.TextUtils;

import com.veltavo.treehugger.util.Template;
import com.veltavo.treehugger.util.Util;

import java.util.HashMap;

public class ESView extends EventHandler {
    private static final String REPORTING_NAME = "reportingName";

    /**
     * Holds the caller's map itself, not a copy, so changes made through putAttribute are visible
     * to whoever passed the map in, and the reverse is also true.
     */
    protected HashMap<String, String>  attributesMap;
    protected HashMap<String, Segment> segmentsByAnchor;

    public ESView(final HashMap<String, String> attributesMap){
        this.attributesMap  = attributesMap;
        this.segmentsByAnchor = new HashMap<String, Segment>();
    }

    // Getters and Setters
    public String getAttribute(final String name){
        return attributesMap.get(name);
    }

    public void putAttribute(final String key, final String value){
        attributesMap.put(key, value);
    }

    @Override
    public String getTrackingType(){
        return "v";
    }
    @Override
    public String getTrackingID(){
        return this.getViewID();
    }
    /**
     * The name, id, landscape, fillColor and showNav values are read raw, without template
     * expansion.
     */
    public String getName()               { return attributesMap.get("name" ); }
    public String getViewID()             { return attributesMap.get("id"   ); }
    public boolean isLandscape()          { return Util.getBool(attributesMap.get("landscape")); }
    public String getBackgroundImage()    { return expandKey("backgroundImage"      ); }
    public String getBackgroundImageCrop(){ return expandKey("backgroundImageCrop"  ); }
    public String getBackgroundImageGravity() { return expandKey("backgroundImageGravity");}
    public int getFillColor(){
        return Util.parseColor(attributesMap.get("fillColor"));
    }

    public String getReportingName(){
        // An empty or missing reportingName falls back to the raw view name, which is null if the
        // view has no "name" attribute. A non-empty reportingName is template-expanded.
        String rawReportingName = attributesMap.get(REPORTING_NAME);
        if(TextUtils.isEmpty(rawReportingName)) {
            return getName();
        }
        return Util.blankIfNull(Template.expand(rawReportingName));
    }

    protected String expandKey(final String key){
        return Util.blankIfNull(Template.expand(attributesMap.get(key)));
    }

    public boolean isShowAppNav(){
        return Util.getBool(attributesMap.get("showNav"));
    }

    public Segment getSegmentByAnchor(String key){
        return this.segmentsByAnchor.get(key);
    }

    public void putSegment(String key, Segment segment){
        segmentsByAnchor.put(key, segment);
    }

    public boolean usesGpsUpdates(){
        String usesGps = expandKey("usesGpsUpdates");
        return Util.getBool(usesGps);
    }

    public boolean showStatusBar(){
		String statusBarProperty = expandKey("statusBar");
        // The status bar is hidden only when the expanded "statusBar" value is exactly "none". Any
        // other value, including a blank one, shows it.
        return statusBarProperty == null || !statusBarProperty.equals("none");
    }

    public boolean isSearchEnabled(){
        String enableSearch = expandKey("enableSearch");
        return Util.getBool(enableSearch);
    }

    public boolean userCanCancel() {
        return Util.getBool(expandKey("userCanCancel"));
    }

    @Override
    public String getDescription(){
        String viewString = getClass().getSimpleName();

        // Attributes and segments are appended in HashMap order, with each segment on its own
        // indented line.
        for(String key : attributesMap.keySet()){
            viewString += " " + key + "=\"" + attributesMap.get(key) + "\"";
        }

        viewString += super.getDescription();

        for(String anchor : segmentsByAnchor.keySet()){
            viewString += "\n  " + segmentsByAnchor.get(anchor).getDescription();
        }

        return viewString;
    }
}
