/*
 * Script of type "event_add" that opens the system calendar editor, prefilled from the script's
 * expanded keys. exec builds the two date formats first, because getStartDate and getStopTime use
 * them for parsing. The begin time comes from "start_date". The end time comes from "end_date", or
 * else from the start plus "duration" minutes. The title, location and notes are added as extras,
 * with missing values sent as blank strings.
 */
package com.veltavo.treehugger.models.other.scripts;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.veltavo.treehugger.managers.LogMgr;
import com.veltavo.treehugger.util.Util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class AddCalendarEventScript extends Script {
    //==============================================================================================
    private static final String TAG = AddCalendarEventScript.class.getSimpleName();
    /**
     * MIME type given to the ACTION_EDIT intent so that it resolves to a calendar event editor.
     */
    private static final String CALENDAR_INTENT = "vnd.android.cursor.item/event";
    /**
     * The extra key names below are the ones the calendar event editor reads.
     */
    public static final String EVENT_TITLE = "title";
    public static final String EVENT_LOCATION = "eventLocation";
    public static final String EVENT_DESCRIPTION = "description";
    public static final String EVENT_BEGIN_TIME = "beginTime";
    public static final String EVENT_END_TIME = "endTime";
    public static final String EVENT_ALL_DAY = "allDay";
    /**
     * Both formats are created lazily by initTimeFormats from the "date_format" pattern, and they
     * differ only in time zone.
     */
    private DateFormat gmtFormat;
    private DateFormat localFormat;
    //==============================================================================================

    @Override
    public String getType() {
        return "event_add";
    }

    @Override
    public boolean exec(Activity activity, View clicker) {
        // Must run before getStartDate and getStopTime, since both dereference the format fields.
        initTimeFormats();

        final Intent calendarIntent = new Intent(Intent.ACTION_EDIT);
        calendarIntent.setType(CALENDAR_INTENT);

        Date startDate = getStartDate();
        // The begin-time extra is left out when the start date is missing or unparseable.
        Long startTime = startDate != null ? startDate.getTime() : null;
        if (startTime != null) {
            calendarIntent.putExtra(EVENT_BEGIN_TIME, startTime);
        }

        Long endTime = getStopTime();
        if (endTime != null) {
            calendarIntent.putExtra(EVENT_END_TIME, endTime);
        }

        // The event counts as all-day only when both the "end_date" and "duration" keys expand to
        // null. An empty string counts as present here.
        calendarIntent.putExtra(EVENT_ALL_DAY, isAllDay());
        calendarIntent.putExtra(EVENT_TITLE, getTitle());
        calendarIntent.putExtra(EVENT_LOCATION, getLocation());
        calendarIntent.putExtra(EVENT_DESCRIPTION, getNotes());

        activity.startActivity(calendarIntent);

        return true;
    }

    private String getDuration() {
        return expandKey("duration");
    }

    private String getEndDate() {
        return expandKey("end_date");
    }

    private String getTitle() {
        return Util.blankIfNull(expandKey("title"));
    }

    private String getNotes() {
        return Util.blankIfNull(expandKey("notes"));
    }

    private String getLocation() {
        return Util.blankIfNull(expandKey("location"));
    }

    private String getDateFormat() {
        return Util.blankIfNull(expandKey("date_format"));
    }

    private boolean isLocalTimeZone() {
        return Util.getBool(expandKey("local"));
    }

    /**
     * Returns null for an empty "start_date" or a parse failure, after logging the error. Unless
     * "local" is true, the string is first read as GMT and re-rendered in the local zone, so the
     * final local parse yields the same instant that the GMT text named.
     */
    private Date getStartDate() {

        Date startDate = null;

        String startDateString = expandKey("start_date");

        if (TextUtils.isEmpty(startDateString)) {
            startDate = null;
        } else {
            String dateStr = startDateString;
            try {
                if (!isLocalTimeZone()) {
                    // Convert GMT to LocalTime
                    Date gmtDate = gmtFormat.parse(startDateString);
                    dateStr = localFormat.format(gmtDate);
                }
                startDate = localFormat.parse(dateStr);

            } catch (ParseException e) {
                LogMgr.error(TAG, e);
            }
        }

        return startDate;
    }

    /**
     * An explicit "end_date" takes precedence. Without it, the end is start plus duration in
     * minutes: a duration of "90" on a start of 14:00 gives 15:30 in epoch milliseconds. If either
     * the duration or the start is missing, null is returned. getStartDate is called again here,
     * so the start string is re-parsed.
     */
    private Long getStopTime() {

        Long endLong = null;

        String endDateString = getEndDate();

        if (TextUtils.isEmpty(endDateString)) {
            String durationString = getDuration();
            Date startDate = getStartDate();

            if (!TextUtils.isEmpty(durationString) && startDate != null) {
                int duration = Util.zeroIfNotValid(durationString);
                Calendar cal = Calendar.getInstance();
                cal.setTime(startDate);
                cal.add(Calendar.MINUTE, duration);
                endLong = cal.getTimeInMillis();
            }
        } else if (TextUtils.isEmpty(endDateString)) {
            endLong = null;
        } else {

            Date endDate;
            String dateStr = endDateString;
            try {
                if (!isLocalTimeZone()) {
                    // Convert GMT to LocalTime
                    Date gmtDate = gmtFormat.parse(endDateString);
                    dateStr = localFormat.format(gmtDate);
                }
                endDate = localFormat.parse(dateStr);
            } catch (ParseException e) {
                // A bad end date drops only the end extra. exec still launches the editor.
                LogMgr.error(TAG, e);
                return null;
            }

            endLong = endDate.getTime();
        }

        return endLong;
    }

    private boolean isAllDay() {
        return (getEndDate() == null && getDuration() == null);
    }

    /**
     * Formats are built only while both fields are null, so each script instance keeps the pattern
     * it first read, even if "date_format" later expands differently.
     */
    private void initTimeFormats() {
        if (gmtFormat == null && localFormat == null) {
            gmtFormat = new SimpleDateFormat(getDateFormat());
            gmtFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
            localFormat = new SimpleDateFormat(getDateFormat());
            localFormat.setTimeZone(Calendar.getInstance().getTimeZone());
        }
    }
}
