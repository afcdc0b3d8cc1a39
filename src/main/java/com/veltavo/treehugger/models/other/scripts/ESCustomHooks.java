/*
 * Static helpers callable by name: runScript builds a Script from a map of its type and arguments
 * and runs it against an activity. TemplateFormatter holds string formatters for template values.
 */
package com.veltavo.treehugger.models.other.scripts;

import android.app.Activity;
import android.util.Log;

import com.veltavo.treehugger.managers.LogMgr;

import java.util.HashMap;

import org.apache.http.impl.cookie.DateParseException;
import org.apache.http.impl.cookie.DateUtils;

public final class ESCustomHooks {
	private static final String EST = "EST";

	public static void runScript(Activity caller, HashMap<String, String> scriptAndArgs) {
		try {
			// Any exception from building or running the script is logged with its stack trace and
			// swallowed, so callers never see a failure.
			Script.getScriptWithDict(scriptAndArgs).exec(caller);
		} catch (Exception e) {
			LogMgr.error(ESCustomHooks.class.getSimpleName(), Log.getStackTraceString(e));
		}
	}

    public static final class TemplateExpander {

    }

    public static final class TemplateFormatter {
        /**
         * Returns the first four characters of strings longer than three. Null or shorter input is
         * returned unchanged, so "abcdef" gives "abcd".
         */
        public static String left4(String str) {
            if (str != null && str.length() > 3) str = str.substring(0, 4);
            return str;
        }

        /**
         * Re-renders "yyyy-MM-dd HH:mm:ss" text as "MMM dd, yyyy hh:mm a" with a 12-hour clock and
         * a literal "EST" appended. On a parse failure, the input is logged and returned as is.
         */
        public static String mtime2std(String str) {
            try {
                return DateUtils.formatDate(DateUtils.parseDate(str, new String[] {"yyyy-MM-dd HH:mm:ss"}), "MMM dd, yyyy hh:mm a ") + EST;
            } catch (DateParseException e) {
                LogMgr.error(ESCustomHooks.class.getSimpleName(), e);
                return str;
            }
        }
    }
}
