/*
 * Describes an image gallery on AbstractGalleryBlock. It provides a feed DataSourcePath and an
 * image, and interstitial ad settings: network, on/off flag, frequency and ids. It also gives the
 * layer to open on tap from onTapLayer, all read through expandKey.
 */
package com.veltavo.treehugger.models.blocks;

import com.veltavo.treehugger.models.other.DataSourcePath;
import com.veltavo.treehugger.util.Util;

public class ImageGalleryBlock extends AbstractGalleryBlock {
	public ImageGalleryBlock() {
		
	}

    public String getType() {
        return "imageGallery";
    }

    @Override
    public Class getSettingClass() {
        return null;
    }

    public DataSourcePath getFeed() {
        return new DataSourcePath(expandKey("dataSource"));
    }

    public String getImage() {
        return expandKey("image");
    }

    public boolean isRhythmInterstitialAd() {
        // The match ignores case: "Rhythm", "rhythm" and "RHYTHM" all give true; any other network
        // value gives false.
        return Util.blankIfNull(expandKey("network")).equalsIgnoreCase("Rhythm");
    }

    public boolean showsInterstitialAds() {
        return Util.getBool(expandKey("showInterstitialAds"));
    }

    public int getAdFrequency() {
        return Util.zeroIfNotValid(expandKey("adFrequency"));
    }

    public String getRhythmAdAppId() {
        // The id is read from the generic appId attribute.
        return expandKey("appId");
    }

    public String getAdMarvelPublisherId() {
        return Util.blankIfNull(expandKey("adMarvelPublisherId"));
    }

    public String getAdMarvelSiteId() {
        return Util.blankIfNull(expandKey("adMarvelSiteId"));
    }

    public String getLayerId() {
        return expandKey("onTapLayer");
    }
}
