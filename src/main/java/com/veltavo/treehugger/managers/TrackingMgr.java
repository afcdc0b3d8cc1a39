/*
 * Fans each tracked event out to a list of reporting managers, which as built holds one
 * FlurryReportingMgr. Every log method writes an info line and then calls the matching method on
 * each manager. The list is read under the instance lock and copied before each fan-out, so the
 * managers are called outside the lock.
 */
package com.veltavo.treehugger.managers;

import com.veltavo.treehugger.models.blocks.TabBarBlock;
import com.veltavo.treehugger.reporting.FlurryReportingMgr;
import com.veltavo.treehugger.reporting.ReportingMgr;

import java.util.ArrayList;
import java.util.List;

/**
 * Tracks what the user does and hands it to every reporting manager (Flurry's).
 */
public final class TrackingMgr {
    private static final String CLASSTAG = TrackingMgr.class.getSimpleName();
    private static TrackingMgr sInstance;

    /**
     * Filled only in the constructor; getReportingMgrByType and getReportingMgrs read it under the
     * lock.
     */
    private final List<ReportingMgr> mReportingMgrs = new ArrayList<ReportingMgr>();

    private TrackingMgr() {
        mReportingMgrs.add(new FlurryReportingMgr());
    }

    public static synchronized TrackingMgr getInstance() {
        if (sInstance == null) sInstance = new TrackingMgr();
        return sInstance;
    }

    /** The first manager of the type, or null. */
    public synchronized ReportingMgr getReportingMgrByType(String type) {
        for (ReportingMgr reportingMgr : mReportingMgrs) {
            // Managers are compared by type with equals, so the first match in list order wins.
            if (reportingMgr.getType().equals(type)) return reportingMgr;
        }
        return null;
    }

    private synchronized List<ReportingMgr> getReportingMgrs() {
        // Returns a copy, so the loops below run without holding the lock while the reporting
        // managers do their work.
        return new ArrayList<ReportingMgr>(mReportingMgrs);
    }

    /** A tab bar's tab; an index outside its tabs is not logged. */
    public void logTab(TabBarBlock block, String viewName, int index) {
        // The index is checked against the block's settings before the caption is read, so get
        // never goes out of range.
        if (index < 0 || index >= block.getSettings().size()) return;
        // With three settings, index 1 logs the second setting's "caption" attribute.
        String caption = block.getSettings().get(index).getAttribute("caption");
        LogMgr.info(CLASSTAG, "tab " + viewName + " " + index + " " + caption);
        for (ReportingMgr reportingMgr : getReportingMgrs()) reportingMgr.logTab(viewName, caption, index);
    }

    public void logNavigation(String page, int index) {
        LogMgr.info(CLASSTAG, "navigation " + page + " " + index);
        for (ReportingMgr reportingMgr : getReportingMgrs()) reportingMgr.logNavigation(page, index);
    }

    public void logShare(String shareType, String value, ReportingMgr.ReportingLogResult result) {
        LogMgr.info(CLASSTAG, "share " + shareType + " " + value);
        for (ReportingMgr reportingMgr : getReportingMgrs()) reportingMgr.logShare(shareType, value, result);
    }

    public void logUserObjectType(String objectType, String objectValue) {
        LogMgr.info(CLASSTAG, "event " + objectType + " " + objectValue);
        for (ReportingMgr reportingMgr : getReportingMgrs()) reportingMgr.logUserObjectType(objectType, objectValue);
    }
}
