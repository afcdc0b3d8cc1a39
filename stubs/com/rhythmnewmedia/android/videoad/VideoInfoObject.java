/*
 * Stand-in for the Rhythm video-ad SDK's VideoInfoObject: a video by its Rhythm id and name.
 */
package com.rhythmnewmedia.android.videoad;

import android.graphics.Bitmap;

public class VideoInfoObject {
    private final String mIdentifier;
    private final String mName;

    public VideoInfoObject(String identifier, String name) {
        mIdentifier = identifier;
        mName = name;
    }

    public String getIdentifier() {
        return mIdentifier;
    }

    public String getName() {
        return mName;
    }

    public void setThumbnail(Bitmap thumbnail) {
    }
}
