/*
 * Declares the calls that every usage reporter has to implement, one per kind of tracked action,
 * plus getType, the name it is looked up by. A caller hands each action to every reporter in turn,
 * so an implementation only turns the arguments into its own log format.
 */
package com.veltavo.treehugger.reporting;

/**
 * One place that usage is reported to. TrackingMgr hands every tracked action to each of them.
 */
public abstract class ReportingMgr {

    /**
     * The outcome passed to logShare.
     */
    public enum ReportingLogResult {
        Unknown, Success, Failure
    }

    /** The name TrackingMgr.getReportingMgrByType finds it by. */
    public abstract String getType();

    /** A tab of a tab bar was shown or picked on the named view. */
    public abstract void logTab(String viewName, String caption, int index);

    /** A tab of the app's navigation was picked. */
    public abstract void logNavigation(String page, int index);

    /** Something was shared ("email", "sms", "share"). */
    public abstract void logShare(String shareType, String value, ReportingLogResult result);

    /** A user event of the app definition (event_log). */
    public abstract void logUserObjectType(String objectType, String objectValue);
}
