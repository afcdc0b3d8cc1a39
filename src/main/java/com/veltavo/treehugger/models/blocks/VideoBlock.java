/*
 * Block model of type "video" with no settings class, which reads playback, control, button-image
 * and reporting attributes through expandKey. Its main logic picks which stream URL to play.
 * getVideoUrl prefers a quality preference stored in DictMgr, and when none is stored it falls
 * back to getHighLowVidUrl, which decides by connection speed. Both paths start from "source" and
 * switch to "lowBitrateUrl" only when that value is non-empty.
 */
package com.veltavo.treehugger.models.blocks;

import android.text.TextUtils;

import com.veltavo.treehugger.managers.DictMgr;
import com.veltavo.treehugger.util.ConnectionChangeReceiver;
import com.veltavo.treehugger.util.Util;

public class VideoBlock extends Block {

    @Override
    public String getType() {
        return "video";
    }

    @Override
    public Class getSettingClass() {
        return null;
    }

    public String getReportingValue() {
        return expandKey("reportingValue");
    }

    public String getSource()                           { return expandKey("source"                 ); }
    public String getControls()                         { return Util.blankIfNull(expandKey("controls"   )); }
    public boolean showControlsAll()                    { return getControls().equals("All")         ; }
    /**
     * A blank or missing "controls" attribute counts as no controls, the same as "None". Matching
     * is case-sensitive, so "none" matches none of these three checks.
     */
    public boolean showControlsNone()                   { return getControls().equals("") || getControls().equals("None")        ; }
    public boolean showControlsVolume()                 { return getControls().equals("Volume")        ; }

    public String getLeftButtonImage() { return expandKey("leftButtonImage"); }
    public String getLeftButtonImageCrop() { return expandKey("leftButtonImageCrop"); }
    public String getLeftButtonImageGravity()           { return expandKey("leftButtonImageGravity" ); }
    public String getRightButtonImage()                 { return expandKey("rightButtonImage"       ); }
    public String getRightButtonImageCrop()             { return expandKey("rightButtonImageCrop"   ); }
    public String getRightButtonImageGravity()          { return expandKey("rightButtonImageGravity"); }


    public boolean usesAkamai() { return Util.getBool(expandKey("akamaiUrlToken")); }

    public String getLowBitRateUrl()                         { return expandKey("lowBitrateUrl"        ); }
    public String getLoadingLayer()                     { return expandKey("loadingLayer"       ); }

    //Rhythm
    public String getRhythmAppId()                      { return expandKey("rhythmAppId"       ); }
    public String getIdentifier()                       { return expandKey("rhythmIdentifier"  ); }
    public String getThumbnail()                        { return expandKey("rhythmThumbnail"); }
    public String getVideoName()                        { return Util.blankIfNull(expandKey("rhythmVideoName")); }

    /**
     * With a stored preference of "false", a source of "a" and a lowBitrateUrl of "b", the result
     * is "b". With a preference of "true" and a non-empty source, the source is kept whatever the
     * low URL is.
     */
    public String getVideoUrl() {
        String vidPath;
        String isHqPref = DictMgr.getInstance().getDictValueForKey(DictMgr.VIDEO_QUALITY_KEY);
        // A null preference value sends the choice to the connection-speed check in
        // getHighLowVidUrl instead.
        if(isHqPref != null) {
            boolean isHqEnabled = Util.getBool(isHqPref);
            vidPath = getSource();
            String lowPath = null;
            // The low-bitrate URL is also tried when the source is empty, even with high quality
            // on, so a block that has only a low URL still gets a URL.
            if(!isHqEnabled || TextUtils.isEmpty(vidPath)) {
                lowPath = getLowBitRateUrl();
            }
            // An empty low URL never replaces the source, so the result can still be the empty
            // source.
            if (!TextUtils.isEmpty(lowPath)) {
                vidPath = lowPath;
            }
        } else {
            vidPath = getHighLowVidUrl();
        }
        return Util.blankIfNull(vidPath);
    }

    private String getHighLowVidUrl() {
        String url = getSource();
        // The source is replaced when it is empty or when ConnectionChangeReceiver reports no
        // high-speed connection, but only by a non-empty low URL.
        if(TextUtils.isEmpty(url) || !ConnectionChangeReceiver.isHighSpeedConnection()) {
            String lowUrl = getLowBitRateUrl();
            if (!TextUtils.isEmpty(lowUrl)) {
                url = lowUrl;
            }
        }
        return Util.blankIfNull(url);
    }

    public boolean shouldDisplayToggleVideoQualityButton() {
        // The "disableHqButton" flag overrides everything else. Otherwise the toggle appears only
        // when both a source and a low-bitrate URL are present, because with only one of them
        // there is nothing to switch between.
        boolean shouldDisableToggleButton = Util.getBool(expandKey("disableHqButton"));
        if(shouldDisableToggleButton) {
            return false;
        }
        return !TextUtils.isEmpty(getLowBitRateUrl()) && !TextUtils.isEmpty(getSource());
    }
}
