/*
 * Writes every message under one app tag, prefixed with the caller's class tag. Debug, info and
 * warn calls pass through isLoggable against a fixed INFO level, so debug messages are dropped,
 * while error calls are always written.
 */
package com.veltavo.treehugger.managers;

import android.util.Log;

/**
 * The app's one door to the log. Messages below the set level are dropped.
 */
public final class LogMgr {
    private static final String APP_TAG = "TreeHugger";
    private static final int sLevel = Log.INFO;

    private LogMgr() {
    }

    public static boolean isLoggable(int level) {
        // Android's log levels rise with severity, so with INFO set, info and warn pass and debug
        // does not.
        return level >= sLevel;
    }

    public static void debug(String tag, String msg) {
        if (isLoggable(Log.DEBUG)) Log.d(APP_TAG, tag + ": " + msg);
    }

    public static void info(String tag, String msg) {
        if (isLoggable(Log.INFO)) Log.i(APP_TAG, tag + ": " + msg);
    }

    public static void warn(String tag, String msg) {
        if (isLoggable(Log.WARN)) Log.w(APP_TAG, tag + ": " + msg);
    }

    public static void warn(String tag, Throwable e) {
        if (isLoggable(Log.WARN)) Log.w(APP_TAG, tag + ": " + e, e);
    }

    public static void error(String tag, String msg) {
        Log.e(APP_TAG, tag + ": " + msg);
    }

    public static void error(String tag, String msg, Throwable e) {
        Log.e(APP_TAG, tag + ": " + msg, e);
    }

    public static void error(String tag, Throwable e) {
        Log.e(APP_TAG, tag + ": " + e, e);
    }
}
