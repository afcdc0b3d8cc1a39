/*
 * Script of type "layer_add_modal" that shows a layer, looked up by the "view" id, in a popup
 * anchored to the clicked view. The layer comes from the hosting AppViewControllerActivity. It is
 * given the width from getWidth and wrap-content height, then passed to showPopup.
 */
package com.veltavo.treehugger.models.other.scripts;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.veltavo.treehugger.AppResource;
import com.veltavo.treehugger.AppViewControllerActivity;
import com.veltavo.treehugger.managers.LogMgr;
import com.veltavo.treehugger.util.Util;

import java.math.BigDecimal;

public class AddLayerAsPopupScript extends Script {
    //==============================================================================================
    private static final String TAG = AddLayerAsPopupScript.class.getSimpleName();
    //==============================================================================================

    @Override
    public String getType() {
        return "layer_add_modal";
    }

    @Override
    public boolean exec(Activity context, View clicker) {
        String id = getViewId();
        if (id == null) {
            LogMgr.warn(TAG, String.format("Popup Layer Id is not set: %s", id));
        }
        if (id != null) {
            // The cast requires the calling activity to be an AppViewControllerActivity.
            View layer = ((AppViewControllerActivity) context).getLayerLayout(null, id, false);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
            layer.setLayoutParams(params);
            ((AppViewControllerActivity) context).showPopup(clicker, layer);
        } else {
            if (LogMgr.isLoggable(Log.DEBUG)) LogMgr.debug(TAG, "No View to Anchor Popup to");
        }
        return true;
    }

    private String getViewId() {
        return expandKey("view");
    }

    /**
     * "25%" with a width of 800 gives 25 × 800 / 100 = 200. A plain number is scaled instead. Any
     * result of 0, including one from "0%", falls back to a scaled width of 160.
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
        if (width == 0) {
            width = AppResource.getInstance().getScaledDimension(160);
        }
        return width;
    }
}
