/*
 * Stand-in for the Facebook service and its Android SDK (a sign-in service: not rebuilt, and its
 * servers can't be had). It answers as the service would: a login gives an access token, a post or
 * a photo is logged and gets an id.
 */
package com.facebook.android;

import android.graphics.Bitmap;
import android.util.Log;

public class Facebook {
    private static int sPosts;
    private final String mAppId;
    private String mAccessToken;

    public Facebook(String appId) {
        mAppId = appId;
    }

    /** Signs the user in with the permissions asked for. */
    public String authorize(String[] permissions) {
        mAccessToken = "token-" + mAppId + "-" + permissions.length + "-" + System.currentTimeMillis();
        return mAccessToken;
    }

    public boolean isSessionValid() {
        // True once authorize has run; this stub keeps no expiry, while the SDK also ends the
        // session when its token expires.
        return mAccessToken != null;
    }

    /** Publishes to the user's wall; the id of the post. */
    public synchronized String publish(String message, String linkText, String linkUrl, String imageUrl, String description) {
        Log.i("Facebook", message + "|" + linkText + "|" + linkUrl + "|" + imageUrl + "|" + description);
        return "post-" + ++sPosts;
    }

    /** Uploads a photo with its caption; the id of the photo. */
    public synchronized String uploadPhoto(Bitmap photo, String caption) {
        Log.i("Facebook", "photo " + photo.getWidth() + "x" + photo.getHeight() + "|" + caption);
        return "photo-" + ++sPosts;
    }
}
