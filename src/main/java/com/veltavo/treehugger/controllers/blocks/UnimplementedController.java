/*
 * Shows a centred dark grey on light grey label with the block's "type" value, so a block without
 * its own controller still takes up its place in the layout. refreshView has nothing to update.
 */
package com.veltavo.treehugger.controllers.blocks;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.veltavo.treehugger.AppViewControllerActivity;
import com.veltavo.treehugger.models.blocks.Block;

/**
 * A plain placeholder for a block this app does not draw: its type, in grey.
 */
public class UnimplementedController extends BlockViewController {

    public UnimplementedController(Block block) {
        super(block);
    }

    @Override
    protected View getViewLayout(AppViewControllerActivity context) {
        TextView label = new TextView(context);
        label.setGravity(Gravity.CENTER);
        label.setTextColor(Color.DKGRAY);
        label.setBackgroundColor(Color.LTGRAY);
        // The type is read through the generic key lookup, since no typed block model is used
        // here.
        label.setText(block.getValueForKey("type"));
        return label;
    }

    @Override
    public void refreshView() {
    }
}
