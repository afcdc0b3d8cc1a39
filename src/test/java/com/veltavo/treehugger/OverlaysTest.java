/*
 * Drives layer, modal and dialog actions on a running activity under Robolectric and checks what
 * ends up on screen. Each test may first declare blocks and views with define, then opens a view
 * with open and fires actions through run, passing the arguments in name, value order. It reads
 * the results back from the activity's window, the latest PopupWindow or the latest Dialog.
 * screenText output ends each text with a newline, as the expected strings show, so the checks
 * depend on the order in which texts sit on screen.
 */
package com.veltavo.treehugger;

import static com.veltavo.treehugger.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.PopupWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class OverlaysTest {

    /**
     * Asks Robolectric's shadow of the application for the most recently shown PopupWindow, so
     * each call sees whichever popup the last action made rather than one kept from earlier.
     */
    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void layersGoOverTheViewAndComeOff() throws Exception {
        // View t1 puts block 931 in its bottom segment and block 15133 in its top one; only 931 is
        // declared here, so 15133 must already be known to the app.
        define("<block id='931' type='text' text='At the bottom' font='Helvetica,14,#000000' />"
                + "<view id='t1'><segment anchor='top' blocks='15133' /><segment anchor='bottom' blocks='931' /></view>");
        AppViewControllerActivity about = open("2600");
        run(about, "action", "layer_add", "view", "t1");
        View bottom = findText(about.getWindow().getDecorView(), "At the bottom");
        int[] at = new int[2];
        bottom.getLocationInWindow(at);
        // The bottom-anchored text must lie in the lower half of the window; in an 800-pixel-high
        // decor view, for example, its y must exceed 400.
        assertTrue(at[1] > about.getWindow().getDecorView().getHeight() / 2);
        run(about, "action", "layer_remove", "view", "t1");
        // t1 is removed first so that its texts cannot satisfy the checks made on layer 2597.
        run(about, "action", "layer_add", "view", "2597");
        String screen = screenText(about.getWindow().getDecorView());
        assertTrue(screen, screen.contains("TreeHugger: news") && screen.contains("Share"));
        // A controller for block 14803 is expected only while layer 2597 is on. The final check
        // after layer_remove_all shows that clearing the layers also drops their block
        // controllers.
        assertTrue(about.getControllerForBlock("14803") != null);
        run(about, "action", "layer_remove", "view", "2597");
        assertFalse(screenText(about.getWindow().getDecorView()).contains("Share "));
        run(about, "action", "layer_add", "view", "2597");
        // Two layers are stacked before layer_remove_all, so the final check covers clearing more
        // than one layer at once.
        run(about, "action", "layer_add", "view", "2368");
        run(about, "action", "layer_remove_all");
        assertEquals(null, about.getControllerForBlock("14803"));
    }

    @Test
    public void popupsShowAtTheirWidthAndGoOnModalRemove() {
        AppViewControllerActivity about = open("2600");
        // The percentage width is read against the screen: Robolectric's default screen is 320
        // pixels wide, so 50% gives the 160 asserted below.
        run(about, "action", "block_add_modal", "block", "14804", "width", "50%");
        assertTrue(popup().isShowing());
        assertEquals(160, popup().getWidth());
        // The same PopupWindow object is checked after modal_remove, so the popup must be
        // dismissed, not just replaced.
        run(about, "action", "modal_remove");
        assertFalse(popup().isShowing());
        run(about, "action", "layer_add_modal", "view", "2597", "width", "100");
        assertTrue(popup().isShowing());
        // The popup's own content view is read, not the activity's window, so these texts come
        // from the modal layer alone.
        assertTrue(screenText(popup().getContentView()).startsWith("TreeHugger\nShare\n"));
        // A view change takes the popup away.
        run(about, "action", "view_change", "view", "2367");
        assertFalse(popup().isShowing());
    }

    @Test
    public void alertsAndDialogBlocksShow() throws Exception {
        // A dialog block with a title, a prompt and two captioned settings, which become the
        // choices shown under the prompt.
        define("<block id='930' type='dialog' title='Rate' prompt='Like it?' userCanCancel='1'>"
                + "<setting caption='Yes' /><setting caption='No' /></block>");
        AppViewControllerActivity about = open("2600");
        // The prompt holds a dict placeholder for a key the test never sets; only "Saved" is
        // checked, so the test passes whatever the placeholder expands to.
        run(about, "action", "alert", "prompt", "Saved [[dict:nothing]]");
        Dialog alert = ShadowDialog.getLatestDialog();
        assertTrue(screenText(alert.getWindow().getDecorView()).contains("Saved"));
        run(about, "action", "action_sheet", "block", "930");
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The content must hold exactly the prompt and then the two captions in their declared
        // order, with no title text among them.
        assertEquals("Like it?\nYes\nNo\n", screenText(dialog.findViewById(android.R.id.content)));
        // Dark on the light dialog.
        assertEquals(android.graphics.Color.BLACK, ((android.widget.TextView) findText(dialog.getWindow().getDecorView(), "Like it?")).getCurrentTextColor());
        // Tapping a choice must dismiss the dialog.
        findText(dialog.getWindow().getDecorView(), "No").performClick();
        assertFalse(dialog.isShowing());
    }
}
