/*
 * Shows a fixed banner in place of an ad, built once in getViewLayout, with centered white text
 * naming the block's ad spot on a solid background. refreshView does nothing, because the banner
 * never changes.
 */
package com.veltavo.treehugger.controllers.blocks;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.veltavo.treehugger.AppViewControllerActivity;
import com.veltavo.treehugger.models.blocks.Block;
import com.veltavo.treehugger.models.blocks.JumptapAdBlock;

/**
 * Stand-in for the Jumptap ad network, which is not rebuilt: a plain banner naming the ad spot
 * the network would fill.
 */
public class JumptapAdController extends BlockViewController {

    public JumptapAdController(Block block) {
        super(block);
    }

    @Override
    protected View getViewLayout(AppViewControllerActivity context) {
        TextView banner = new TextView(context);
        banner.setGravity(Gravity.CENTER);
        banner.setTextColor(Color.WHITE);
        banner.setBackgroundColor(Color.rgb(0x37, 0x47, 0x4F));
        // The block must be a JumptapAdBlock, or this cast throws.
        JumptapAdBlock ad = (JumptapAdBlock) block;
        banner.setText("Advertisement " + ad.getAdSpot());
        return banner;
    }

    @Override
    public void refreshView() {
    }
}
