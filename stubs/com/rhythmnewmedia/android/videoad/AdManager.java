/*
 * Stand-in for the Rhythm video-ad SDK's AdManager (an ad service: not rebuilt). playVideo has no
 * ad network and no video service behind it: it says which video would play, with its pre-roll.
 */
package com.rhythmnewmedia.android.videoad;

import android.content.Context;
import android.widget.Toast;

public final class AdManager {
    private static boolean sTestMode;

    private AdManager() {
    }

    public static synchronized void setInTestMode(boolean testMode) {
        sTestMode = testMode;
    }

    public static synchronized boolean isInTestMode() {
        return sTestMode;
    }

    public static void setAppId(String appId) {
    }

    public static void playVideo(Context context, VideoInfoObject video) {
        Toast.makeText(context, "Video " + video.getName() + " (" + video.getIdentifier() + ") after an ad", Toast.LENGTH_LONG).show();
    }
}
