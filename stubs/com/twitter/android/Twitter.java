/*
 * Stand-in for the Twitter service (a sign-in service: not rebuilt, its servers can't be had). It
 * answers as the service would: a login gives a token, a status is recorded and gets an id, and a
 * status longer than 140 characters is refused.
 */
package com.twitter.android;

import java.util.ArrayList;
import java.util.List;

public class Twitter {
    public static final int MAX_STATUS_LENGTH = 140;
    private static final List<String> sStatuses = new ArrayList<String>();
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
        if (sToken == null) throw new IllegalStateException("not signed in");
        if (status.length() > MAX_STATUS_LENGTH) throw new IllegalArgumentException("status over " + MAX_STATUS_LENGTH + " characters");
        sStatuses.add(status);
        return "status-" + sStatuses.size();
    }

    /** The statuses posted, oldest first. */
    public static synchronized List<String> getStatuses() {
        return new ArrayList<String>(sStatuses);
    }
}
