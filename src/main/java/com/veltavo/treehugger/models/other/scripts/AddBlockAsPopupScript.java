/*
 * Script of type "block_add_modal" that shows a block's view in a popup anchored to the clicked
 * view. exec resolves the block id from the "block" key and gets a controller for that block. When
 * an id is set, exec sizes the controller's view from the "width" key and hands it to the hosting
 * AppViewControllerActivity's showPopup. The width may be a percentage of the AppResource width or
 * a plain number that is scaled.
 */
package com.veltavo.treehugger.models.other.scripts;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.veltavo.treehugger.AppResource;
import com.veltavo.treehugger.AppViewControllerActivity;
import com.veltavo.treehugger.controllers.blocks.BlockViewController;
import com.veltavo.treehugger.managers.LogMgr;
import com.veltavo.treehugger.util.Util;

import java.math.BigDecimal;

public class AddBlockAsPopupScript extends Script {
    private static final String TAG = AddBlockAsPopupScript.class.getSimpleName();
    //==============================================================================================
    @Override
    public String getType() {
        return "block_add_modal";
    }

    @Override
    public boolean exec(Activity context, View clicker) {
        String id = getBlockId();
        if (id == null) {
            LogMgr.warn(TAG, String.format("Popup Block Id is not set: %s", id));
        }

        View blockView;
        // The controller is looked up before the id is checked, so this line also runs when the id
        // is null.
        BlockViewController controller = BlockViewController.getControllerWithBlock(AppResource.getInstance().getBlockWithID(getBlockId()));
        if (id != null) {
            // The cast requires the calling activity to be an AppViewControllerActivity, otherwise
            // a ClassCastException is thrown.
            blockView = controller.getView((AppViewControllerActivity) context);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
            blockView.setLayoutParams(params);
            ((AppViewControllerActivity) context).showPopup(clicker, blockView);
        } else {
            if (LogMgr.isLoggable(Log.DEBUG)) LogMgr.debug(TAG, "No View to Anchor Popup to");
        }
        // Returns true even when no popup was shown.
        return true;
    }

    private String getBlockId() {
        return expandKey("block");
    }

    /**
     * A value ending in "%" must be numeric before the sign, or BigDecimal throws
     * NumberFormatException. For "33.3%" with a width of 1080, 33.3 × 1080 / 100 = 359.64, and
     * intValue truncates that to 359. Any other value goes through Util.zeroIfNotValid and
     * AppResource.getScaledDimension.
     */
    public int getWidth() {
        String widthString = expandKey("width");
        int width;
        if (widthString != null && widthString.endsWith("%")) {
            BigDecimal notIncludingPercent = new BigDecimal(widthString.substring(0, widthString.length() - 1));
            width = notIncludingPercent.multiply(new BigDecimal(AppResource.getInstance().getWidth())).divide(new BigDecimal(100)).intValue();
        } else {
            width = AppResource.getInstance().getScaledDimension(Util.zeroIfNotValid(widthString));
        }
        return width;
    }
}
