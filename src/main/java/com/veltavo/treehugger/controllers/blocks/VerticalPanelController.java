/*
 * Stacks the views of other blocks in a vertical LinearLayout. Each child block is found by id
 * through AppResource and given a controller by getControllerWithBlock. The child controllers are
 * kept in a list and in a map by block id, which getSubBlockControllers and
 * getBlockControllersByBlockId return. Both collections fill only when getViewLayout runs, so they
 * are empty before the view is built.
 */
package com.veltavo.treehugger.controllers.blocks;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.veltavo.treehugger.AppResource;
import com.veltavo.treehugger.AppViewControllerActivity;
import com.veltavo.treehugger.models.blocks.Block;
import com.veltavo.treehugger.models.blocks.VerticalPanelBlock;
import com.veltavo.treehugger.models.other.settings.Setting;
import com.veltavo.treehugger.models.other.settings.VerticalPanelSetting;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A column of blocks, one per setting, each at its setting's height (its own when none is given);
 * it scrolls when the block is scrollable.
 */
public class VerticalPanelController extends BlockViewController {
    private final ArrayList<BlockViewController> mControllers = new ArrayList<BlockViewController>();
    /**
     * Keyed by the child block's id, so a block listed twice keeps only its later controller here,
     * while mControllers holds both.
     */
    private final HashMap<String, BlockViewController> mControllersByBlockId = new HashMap<String, BlockViewController>();

    public VerticalPanelController(Block block) {
        super(block);
    }

    @Override
    protected View getViewLayout(AppViewControllerActivity context) {
        VerticalPanelBlock panel = (VerticalPanelBlock) block;
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        for (Setting setting : panel.getSettings()) {
            VerticalPanelSetting item = (VerticalPanelSetting) setting;
            Block child = AppResource.getInstance().getBlockWithID(item.getBlock());
            BlockViewController controller = getControllerWithBlock(child);
            View view = controller == null ? null : controller.getView(context);
            // A child with no controller, or whose controller gives no view, is skipped and
            // recorded in neither collection.
            if (view == null) continue;
            mControllers.add(controller);
            mControllersByBlockId.put(child.getBlockID(), controller);
            // The setting's height wins if positive, then the child block's height, then its
            // default height. A setting of 0 with a child height of 120 gives 120; a setting of 80
            // gives 80.
            int height = item.getHeight() > 0 ? item.getHeight() : child.getHeight() > 0 ? child.getHeight() : child.getDefaultHeight();
            column.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        }
        View layout = column;
        // When scrollable, the column goes inside a ScrollView, and the background below is set on
        // the scroll view, since that is the outer view returned.
        if (panel.isScrollable()) {
            ScrollView scroll = new ScrollView(context);
            scroll.addView(column);
            layout = scroll;
        }
        setLayoutBackground(context, layout, panel);
        return layout;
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
