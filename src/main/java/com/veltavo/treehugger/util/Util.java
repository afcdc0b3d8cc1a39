/*
 * Static helpers used across the app. The parsers never throw on bad input and return a fixed
 * fallback instead; the UI helpers wrap Android system services.
 */
package com.veltavo.treehugger.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Environment;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.veltavo.treehugger.AppViewControllerActivity;
import com.veltavo.treehugger.managers.LogMgr;

import java.util.Date;

import org.apache.http.impl.cookie.DateParseException;
import org.apache.http.impl.cookie.DateUtils;

/**
 * Small helpers shared by the whole app: lenient parsing of attribute strings, keyboard, dialogs.
 */
public final class Util {
    private static final String TAG = Util.class.getSimpleName();
    private static final long VIBRATE_MILLIS = 40;

    private Util() {
    }

    public static String blankIfNull(String value) {
        return value == null ? "" : value;
    }

    /** "1", "true" and "yes" (any case) are true; anything else, null included, is false. */
    public static boolean getBool(String value) {
        if (value == null) return false;
        String v = value.trim();
        return v.equals("1") || v.equalsIgnoreCase("true") || v.equalsIgnoreCase("yes");
    }

    /**
     * Surrounding spaces are trimmed. Null, "" and "12abc" all give 0, and " 42 " gives 42.
     */
    public static int zeroIfNotValid(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Same rules as zeroIfNotValid, with long range.
     */
    public static long zeroLongIfNotValid(String value) {
        try {
            return Long.parseLong(value.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public static float zeroFloatIfNotValid(String value) {
        try {
            return Float.parseFloat(value.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /** "#RRGGBB" or "#AARRGGBB"; a missing or bad color is 0 (none). */
    public static int parseColor(String value) {
        // Color.parseColor also accepts names such as "red". Since 0 is also fully transparent
        // black, a parsed "#00000000" cannot be told apart from a missing color.
        if (TextUtils.isEmpty(value)) return 0;
        try {
            return Color.parseColor(value.trim());
        } catch (IllegalArgumentException e) {
            return 0;
        }
    }

    /** Parses a date in one of the metadata formats; null when none matches. */
    public static Date parseDate(String value) {
        try {
            // The formats are tried in order, so a value with a time matches the first format and
            // a bare date the second.
            return DateUtils.parseDate(value, Constants.METADATA_DATE_FORMATS);
        } catch (DateParseException e) {
            LogMgr.warn(TAG, e);
            return null;
        }
    }

    /** Degrees to the integer micro-degrees of a map point. */
    public static int getMicroDegree(float degrees) {
        // Example: 37.422 degrees gives 37422000.
        return Math.round(degrees * 1E6f);
    }

    /** Whether external storage is mounted, and writable when asked. */
    public static boolean hasStorage(boolean requireWriteAccess) {
        String state = Environment.getExternalStorageState();
        // A read-write mount satisfies both the read and the write request.
        if (Environment.MEDIA_MOUNTED.equals(state)) return true;
        return !requireWriteAccess && Environment.MEDIA_MOUNTED_READ_ONLY.equals(state);
    }

    public static boolean isLocalFileURL(String url) {
        return url != null && (!url.contains("://") || url.startsWith("file://"));
    }

    /** A key of ESPrivateData: its characters up to the '\0'. */
    public static String getPrivateKey(char[] key) {
        // A key with no '\0' is taken whole. Example: {'a','b','\0','x'} gives "ab".
        int end = 0;
        while (end < key.length && key[end] != '\0') end++;
        return new String(key, 0, end);
    }

    /** Doubles single quotes so the value can stand inside a quoted SQL string. */
    public static String sqlEncode(String value) {
        // Example: "O'Neil" becomes "O''Neil", and null becomes "".
        return blankIfNull(value).replace("'", "''");
    }

    /** Shows the dialog; on an app view it is the view's managed dialog of that id. */
    public static void showDialog(Activity activity, int dialogId, Dialog dialog) {
        // App views route the dialog through showManagedDialog with the id. Other activities show
        // it directly, unless they are finishing.
        if (activity instanceof AppViewControllerActivity) {
            ((AppViewControllerActivity) activity).showManagedDialog(dialogId, dialog);
        } else if (activity != null && !activity.isFinishing()) {
            dialog.setOwnerActivity(activity);
            dialog.show();
        }
    }

    public static void showKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Focus comes first, because showSoftInput acts only on the view that has focus.
        view.requestFocus();
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void dismissKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Works from the view's window token, so the view needs to be attached to a window.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void vibrate(Context context) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // The vibrator service may be missing; a null is skipped, and nothing happens then.
        if (vibrator != null) vibrator.vibrate(VIBRATE_MILLIS);
    }
}
