/*
 * Stand-in for the Rhythm ad SDK's AdManager (an ad service: not rebuilt, and no registry serves
 * it). With no ad network behind it, the app id goes nowhere.
 */
package com.rhythmnewmedia.android.ad;

public final class AdManager {

    private AdManager() {
    }

    public static void setAppId(String appId) {
    }

    /** What an ad view tells about its ad. */
    public interface AdStatusListener {
        void onLoadError(AdView adView, int errorCode);

        void onNoAdAvailable(AdView adView);

        void onAdReady(AdView adView);

        void onAdReceived(AdView adView);

        void onAdClick(AdView adView);
    }
}
