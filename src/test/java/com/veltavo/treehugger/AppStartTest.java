package com.veltavo.treehugger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launchGoesToTheFirstView() {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        AppViewControllerActivity start = Robolectric.buildActivity(AppViewControllerActivity.class).setup().get();
        Intent next = Shadows.shadowOf(start).getNextStartedActivity();
        assertNotNull(next);
        assertEquals("2367", next.getStringExtra("view"));
        assertTrue(start.isFinishing());
        AppViewControllerActivity home = Robolectric.buildActivity(AppViewControllerActivity.class, next).setup().get();
        assertEquals("Home", home.getESView().getName());
    }
}
