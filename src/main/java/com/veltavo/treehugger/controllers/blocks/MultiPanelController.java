/*
 * Places whole views of the app side by side in one horizontal row, one for each panel setting.
 * Each view comes from the activity's getLayerLayout for the panel's ID. A panel with a positive
 * width gets that fixed width, and the others split the space left over equally. The row is built
 * once in getViewLayout, and refreshView does nothing.
 */
package com.veltavo.treehugger.controllers.blocks;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.veltavo.treehugger.AppViewControllerActivity;
import com.veltavo.treehugger.models.blocks.Block;
import com.veltavo.treehugger.models.other.settings.MultiPanelSetting;
import com.veltavo.treehugger.models.other.settings.Setting;

/**
 * Views side by side: each setting's panel is a view of the app, shown at the setting's width; one
 * without a width shares the room left.
 */
public class MultiPanelController extends BlockViewController {

    public MultiPanelController(Block block) {
        super(block);
    }

    @Override
    protected View getViewLayout(AppViewControllerActivity context) {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        for (Setting setting : block.getSettings()) {
            MultiPanelSetting panel = (MultiPanelSetting) setting;
            View view = context.getLayerLayout(null, panel.getPanelId(), false);
            // A width of 0 combined with weight 1 shares out the leftover space. For example, in a
            // row 300 wide with one panel at 100, two panels without a width get 100 each.
            row.addView(view, panel.getWidth() > 0
                    ? new LinearLayout.LayoutParams(panel.getWidth(), ViewGroup.LayoutParams.MATCH_PARENT)
                    : new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
        setLayoutBackground(context, row, block);
        return row;
    }

    @Override
    public void refreshView() {
    }
}
