/*
 * Reads an ad block's type and app ID and gives it a default height of 50 scaled through
 * AppResource.
 */
package com.veltavo.treehugger.models.blocks;

import com.veltavo.treehugger.AppResource;

public class RhythmAdBlock extends Block {

    private static final String ADTYPE = "adType";
    private static final String INTERSTITIAL = "Interstitial";
    private static final String BANNER = "Banner";
    public static final String APP_ID = "appId";

    public static int INVALID_AD = -1234;

    @Override
    public String getType() { return "rhythmAd"; }

    @Override
    public Class getSettingClass() {
        return null;
    }

    @Override
    public int getDefaultHeight() {
        return AppResource.getInstance().getScaledDimension( 50 );
    }

    public int getAdType() {
        String adType = expandKey(ADTYPE);
        // "Interstitial" matches in any letter case and gives 2. "Banner" matches only in that
        // exact case and gives 1. Anything else, null included, gives INVALID_AD, so "banner"
        // yields -1234.
        return INTERSTITIAL.equalsIgnoreCase(adType) ? 2 : BANNER.equals(adType) ? 1 : INVALID_AD;
    }

    public boolean isInterstitial() {
        String adType = expandKey(ADTYPE);
        return INTERSTITIAL.equalsIgnoreCase(adType);
    }

    public String getAppId() {
        return expandKey(APP_ID);
    }

}
