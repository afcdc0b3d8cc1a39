/*
 * Lays out child blocks in one horizontal row, one per setting of the block. Each setting names a
 * child block by ID. The child's controller supplies its view, and the controller is then recorded
 * both in order and by block ID, so callers can reach the children through getSubBlockControllers
 * and getBlockControllersByBlockId. A setting with a positive width gets that fixed width. The
 * rest share the space left over equally through layout weight.
 */
package com.veltavo.treehugger.controllers.blocks;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.veltavo.treehugger.AppResource;
import com.veltavo.treehugger.AppViewControllerActivity;
import com.veltavo.treehugger.models.blocks.Block;
import com.veltavo.treehugger.models.other.settings.HorizontalPanelSetting;
import com.veltavo.treehugger.models.other.settings.Setting;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A row of blocks, one per setting, each at its setting's width; one without a width shares the
 * room left.
 */
public class HorizontalPanelController extends BlockViewController {
    /**
     * Filled in settings order during getViewLayout, and only with children that produced a view.
     */
    private final ArrayList<BlockViewController> mControllers = new ArrayList<BlockViewController>();
    /**
     * Keyed by the child block's own ID, so children can be found by ID.
     */
    private final HashMap<String, BlockViewController> mControllersByBlockId = new HashMap<String, BlockViewController>();

    public HorizontalPanelController(Block block) {
        super(block);
    }

    @Override
    protected View getViewLayout(AppViewControllerActivity context) {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        // Each setting becomes one cell of the row, in the order the settings are listed.
        for (Setting setting : block.getSettings()) {
            HorizontalPanelSetting item = (HorizontalPanelSetting) setting;
            Block child = AppResource.getInstance().getBlockWithID(item.getBlock());
            BlockViewController controller = getControllerWithBlock(child);
            View view = controller == null ? null : controller.getView(context);
            // A child without a controller or without a view is skipped entirely. It takes no room
            // and is not recorded.
            if (view == null) continue;
            mControllers.add(controller);
            mControllersByBlockId.put(child.getBlockID(), controller);
            // A width of 0 combined with weight 1 splits the leftover room. For example, in a row
            // 320 wide with one child at 100 and two without a width, those two get 110 each.
            row.addView(view, item.getWidth() > 0
                    ? new LinearLayout.LayoutParams(item.getWidth(), ViewGroup.LayoutParams.MATCH_PARENT)
                    : new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
        setLayoutBackground(context, row, block);
        return row;
    }

    @Override
    public void refreshView() {
    }

    @Override
    public ArrayList<BlockViewController> getSubBlockControllers() {
        return mControllers;
    }

    @Override
    public HashMap<String, BlockViewController> getBlockControllersByBlockId() {
        return mControllersByBlockId;
    }
}
