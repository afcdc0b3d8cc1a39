package com.veltavo.treehugger.models.other.scripts;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import com.veltavo.treehugger.AppResource;
import com.veltavo.treehugger.AppViewControllerActivity;
import com.veltavo.treehugger.util.AnimUtils;

/**
 * Switches to a new view activity. If the view param is Back then it will attempt to return to the
 * previous view (if one exists).
 * @param view  the next view to go to or "Back" to go to the previous view.
 * @param transition    the transition to use for showing the new view.
 */
public class SwitchViewScript extends Script {

    @Override
    public String getType() {
        return "view_change";
    }

    @Override
    public boolean exec(final Activity context, View callingView) {
        String viewID = getViewID();
        // "Back" matches in any case. The back block is cleared first, then a back key press is
        // sent to the activity.
        if ("Back".equalsIgnoreCase(viewID)) {
            ((AppViewControllerActivity) context).setBackBlock(null);
            context.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        } else {
            Intent viewIntent = new Intent(context, AppViewControllerActivity.class);
            viewIntent.putExtra(AppViewControllerActivity.EXTRA_VIEW, viewID);

            Window w = context.getWindow();
            // The outgoing window's animation is turned off; the chosen transition resource goes
            // to the new activity instead.
            w.setWindowAnimations(0);
            viewIntent.putExtra(AppViewControllerActivity.EXTRA_TRANSITION, AnimUtils.getTransitionResId(getTransition()));

            String history = attributesMap.get("history");
            // Only "push" pushes history and only "clear" clears it; any other value does neither.
            boolean isPushHistory = (history != null && history.equals("push"));
            // don't actually push history if the next view is the "home" / first view
            if (context instanceof AppViewControllerActivity && ((AppViewControllerActivity) context).isGoToHomePage()) {
                isPushHistory = false;
            }
            if (isPushHistory) {
                AppResource.getInstance().incrementHistoryStackCounter(context);
            } else if (history != null && history.equals("clear")) {
                AppResource.getInstance().clearHistory();
            }

            // clear the current activity reference
            AppResource.getInstance().setCurrentAppViewControllerActivity(null);

            if (context instanceof AppViewControllerActivity) {
                ((AppViewControllerActivity)context).dismissPopup();
            }

            context.startActivity(viewIntent);
            // The current activity stays open only when history was pushed; otherwise it is
            // finished after the next one starts, so Back does not return to it.
            if (!isPushHistory) {
                context.finish();
            }
        }
        return true;
    }

    private String getViewID() {
        return attributesMap.get("view");
    }

    private String getTransition() {
        return attributesMap.get("transition");
    }
}
