/*
 * Holds two shadow classes for TabHost and TabHost.TabSpec that have no members, so no call is
 * intercepted and every call reaches the framework's own code.
 */
package com.veltavo.treehugger;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Empty shadows of TabHost and its TabSpec, named in robolectric.properties: they take the place of
 * the host's own, so that the framework's TabHost lays out its tabs and their content as a phone does.
 */
public final class FrameworkTabs {
    private FrameworkTabs() {
    }

    @Implements(TabHost.class)
    public static class Host extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class Spec {
    }
}
