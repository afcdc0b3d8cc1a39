/*
 * Shows an ad from the Rhythm ad library when the block has an app ID and a valid ad type;
 * otherwise no view is built. refreshView hides the ad and asks for a new one; onAdReady shows it
 * again. On a load error or no available ad, an interstitial is hidden and its block is sent
 * "close", while a banner's whole layout stays hidden. Test ads are requested only for ad hoc
 * builds whose app asks for them.
 */
package com.veltavo.treehugger.controllers.blocks;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.veltavo.treehugger.AppResource;
import com.veltavo.treehugger.AppViewControllerActivity;
import com.veltavo.treehugger.R;
import com.veltavo.treehugger.models.blocks.Block;
import com.veltavo.treehugger.models.blocks.RhythmAdBlock;
import com.rhythmnewmedia.android.ad.AdManager;
import com.rhythmnewmedia.android.ad.AdView;

public class RhythmAdController extends BlockViewController {

	private RelativeLayout mLayout;
	private AdView mAdView;

	public RhythmAdController(Block block) {
		super(block);
	}

	@Override
	public Class getBlockClass() {
		return RhythmAdBlock.class;
	}

	@Override
	public RhythmAdBlock getBlock() {
		return (RhythmAdBlock) block;
	}

	@Override
	public View getViewLayout(AppViewControllerActivity context) {
		View view = null;
		RhythmAdBlock block = getBlock();
		String appAdId = block.getAppId();
		int adType = block.getAdType();
		if (appAdId != null && adType != RhythmAdBlock.INVALID_AD) {
			// The app ID is set on AdManager itself, not on this view.
			AdManager.setAppId(appAdId);
			mLayout = (RelativeLayout) LayoutInflater.from(context).inflate(
					R.layout.rhythm_ad_layout, null);
			setLayoutBackground(context, mLayout, block);
			mAdView = (AdView) mLayout.findViewById(R.id.adview_rhythm);
			if (AppResource.getInstance().isAdHocBuild()) {
				if (AppResource.getInstance().getApp().isRequestTestAds()) {
					mAdView.setTestMode(true);
				} 
			}
			mAdView.setAdStatusListener(adListener);
			mAdView.setAdType(adType);
			view = mLayout;
		}

		return view;
	}

	@Override
	public void refreshView() {
		// An interstitial hides only the ad view, a banner its whole layout, until onAdReady shows
		// both.
		if (getBlock().isInterstitial()) {
			mAdView.setVisibility(View.GONE);
		} else {
			mLayout.setVisibility(View.GONE);
		}

		mAdView.refreshAd();
	}

	private AdManager.AdStatusListener adListener = new AdManager.AdStatusListener() {

		@Override
		public void onLoadError(AdView adView, int errorCode) {
			handleAdFailed();
		}

		@Override
		public void onNoAdAvailable(AdView adView) {
			handleAdFailed();
		}

		@Override
		public void onAdReady(AdView adView) {
			mLayout.setVisibility(View.VISIBLE);
			mAdView.setVisibility(View.VISIBLE);
		}

		@Override
		public void onAdReceived(AdView adView) {
		}

		@Override
		public void onAdClick(AdView adView) {
		}
	};

	/**
	 * The same handling serves load errors and missing ads.
	 */
	public void handleAdFailed() {
		RhythmAdBlock block = getBlock();
		if (block.isInterstitial()) {
			mAdView.setVisibility(View.GONE);
			block.handleEvent(mContext, "close", null);
		} else {
			mLayout.setVisibility(View.GONE);
		}
	}

}
