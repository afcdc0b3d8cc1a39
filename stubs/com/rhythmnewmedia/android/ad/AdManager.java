/*
 * Stand-in for the Rhythm ad SDK's AdManager (an ad service: not rebuilt, and no registry serves
 * it). It keeps the app id that the ad views ask their ads for.
 */
package com.rhythmnewmedia.android.ad;

public final class AdManager {
    private static String sAppId;

    private AdManager() {
    }

    public static synchronized void setAppId(String appId) {
        sAppId = appId;
    }

    static synchronized String getAppId() {
        return sAppId;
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
