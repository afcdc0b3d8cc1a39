/*
 * Script of type "layer_add" that asks the hosting AppViewControllerActivity to add the layer
 * named by the expanded "view" key. The activity must be of that type, or the cast throws.
 */
package com.veltavo.treehugger.models.other.scripts;

import android.app.Activity;
import android.view.View;

import com.veltavo.treehugger.AppViewControllerActivity;

public class AddLayerScript extends Script {
    //==============================================================================================
    @Override
    public String getType() {
        return "layer_add";
    }

    @Override
    public boolean exec(Activity activity, View clicker) {
        ((AppViewControllerActivity) activity).addLayer(getViewId());
        return true;
    }

    private String getViewId() {
        return expandKey("view");
    }
}
