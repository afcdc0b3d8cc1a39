/*
 * Stand-in for the Twitter service (a sign-in service: not rebuilt, its servers can't be had). It
 * answers as the service would: a login gives a token, a status is logged and gets an id.
 */
package com.twitter.android;

import android.util.Log;

/**
 * Fakes sign-in and posting: login keeps one shared token, and each post gets a counted id.
 */
public class Twitter {
    private static int sStatuses;
    private static String sToken;
    private final String mConsumerKey;

    public Twitter(String consumerKey) {
        mConsumerKey = consumerKey;
    }

    public synchronized String login() {
        sToken = "token-" + mConsumerKey + "-" + System.currentTimeMillis();
        return sToken;
    }

    public static synchronized boolean isLoggedIn() {
        return sToken != null;
    }

    /** Posts the status; its id. */
    public synchronized String updateStatus(String status) {
        Log.i("Twitter", status);
        return "status-" + ++sStatuses;
    }
}
