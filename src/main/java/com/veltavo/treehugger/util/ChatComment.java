/*
 * Holds one chat comment read from its node of an XML reply, with the age stored in seconds
 * relative to the server's time. Age and reference time can be reset later through the setters,
 * for example when newer server times arrive.
 */
package com.veltavo.treehugger.util;

import com.veltavo.treehugger.models.parsers.XmlDocument;

/**
 * A comment of a chat, read from its node of the chat server's reply: its id, author, text,
 * avatar, and how long ago (in seconds) it was made, counted from the server's time.
 */
public class ChatComment {
    private final String mItemID;
    private final String mAuthor;
    private final String mText;
    private final String mAvatar;
    /**
     * The age in seconds: the server's time minus the comment's time.
     */
    private long mTimeIntervalInSeconds;
    private long mReferenceTimeIntervalInSeconds;

    /**
     * @param path the comment's node, e.g. "/event_stream/comment[2]".
     * @param now  the server's time, in seconds.
     */
    public ChatComment(XmlDocument document, String path, long now) {
        mItemID = document.getStringForXPath(path + "/id");
        mAuthor = document.getStringForXPath(path + "/author");
        mText = document.getStringForXPath(path + "/text");
        mAvatar = document.getStringForXPath(path + "/avatar");
        // Example: with now = 1000 and a time of 940, the age is 60. A missing or non-numeric time
        // counts as 0, which makes the age equal to now.
        mTimeIntervalInSeconds = now - Util.zeroLongIfNotValid(document.getStringForXPath(path + "/time"));
        // The server time that the age was measured against.
        mReferenceTimeIntervalInSeconds = now;
    }

    public String getItemID() { return mItemID; }
    public String getAuthor() { return mAuthor; }
    public String getText() { return mText; }
    public String getAvatar() { return mAvatar; }
    public void setTimeIntervalInSeconds(long seconds) { mTimeIntervalInSeconds = seconds; }
    public long getReferenceTimeIntervalInSeconds() { return mReferenceTimeIntervalInSeconds; }
    public void setReferenceTimeIntervalInSeconds(long seconds) { mReferenceTimeIntervalInSeconds = seconds; }
}
