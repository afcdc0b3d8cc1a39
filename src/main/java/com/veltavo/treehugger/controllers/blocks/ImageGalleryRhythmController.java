/*
 * Swaps the parent gallery's ad pages for AdView interstitials. It overrides only makeAdView, so
 * the page positions and count still come from the parent.
 */
package com.veltavo.treehugger.controllers.blocks;

import android.view.View;

import com.rhythmnewmedia.android.ad.AdManager;
import com.rhythmnewmedia.android.ad.AdView;
import com.veltavo.treehugger.models.blocks.Block;

/**
 * The image gallery whose ad pages are Rhythm interstitials, for the block's app id.
 */
public class ImageGalleryRhythmController extends ImageGalleryInterstitialAdController {
    private static final int INTERSTITIAL = 2;

    public ImageGalleryRhythmController(Block block) {
        super(block);
    }

    @Override
    protected View makeAdView() {
        // The app ID is set on AdManager before the AdView is created, for every ad page that is
        // built.
        AdManager.setAppId(getGalleryBlock().getRhythmAdAppId());
        AdView ad = new AdView(mContext, null);
        ad.setAdType(INTERSTITIAL);
        ad.refreshAd();
        return ad;
    }
}
