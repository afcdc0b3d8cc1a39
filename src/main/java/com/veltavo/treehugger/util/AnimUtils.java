/*
 * Maps transition names from the app definition to slide-in animation resource ids, with 0 meaning
 * no animation.
 */
package com.veltavo.treehugger.util;

import com.veltavo.treehugger.R;

/**
 * Transition names of the app definition to animation resources. "none" and unknown names give 0.
 */
public final class AnimUtils {

    private AnimUtils() {
    }

    /** The animation that brings a new view in. */
    public static int getTransitionResId(String transition) {
        // A new view and a refreshed block share one mapping, so a name added below applies to
        // both.
        return getWidgetTransitionResId(transition);
    }

    /** The animation that brings a refreshed block in. */
    public static int getWidgetTransitionResId(String transition) {
        // Both the "slide" and "push" names of a direction give the same animation.
        if ("slideRight".equals(transition) || "pushRight".equals(transition)) {
            return R.anim.slide_in_right;
        } else if ("slideLeft".equals(transition) || "pushLeft".equals(transition)) {
            return R.anim.slide_in_left;
        }
        // Android never hands out 0 as a resource id, so callers can take 0 to mean no animation.
        return 0;
    }
}
