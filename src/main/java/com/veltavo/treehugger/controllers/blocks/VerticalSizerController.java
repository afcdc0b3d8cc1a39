/*
 * Wraps the view of one other block, found by its id, in a FrameLayout and centres it horizontally
 * at the sizer's width. The wrapped controller is stored in mParentController during
 * getViewLayout, so getSubBlockControllers can list it only after the view has been built.
 */
package com.veltavo.treehugger.controllers.blocks;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.veltavo.treehugger.AppResource;
import com.veltavo.treehugger.AppViewControllerActivity;
import com.veltavo.treehugger.models.blocks.Block;
import com.veltavo.treehugger.models.blocks.VerticalSizerBlock;

import java.util.ArrayList;

/**
 * Shows its parent block narrowed to the sizer's width, centred; the full width when none is given.
 */
public class VerticalSizerController extends BlockViewController {
    private BlockViewController mParentController;

    public VerticalSizerController(Block block) {
        super(block);
    }

    @Override
    protected View getViewLayout(AppViewControllerActivity context) {
        VerticalSizerBlock sizer = (VerticalSizerBlock) block;
        FrameLayout layout = new FrameLayout(context);
        mParentController = getControllerWithBlock(AppResource.getInstance().getBlockWithID(sizer.getParentBlockId()));
        View view = mParentController == null ? null : mParentController.getView(context);
        if (view != null) {
            // A positive width is used as the child's width; 0 or less gives MATCH_PARENT. A width
            // of 300 gives a 300-wide centred view, and 0 gives the full width.
            layout.addView(view, new FrameLayout.LayoutParams(sizer.getWidth() > 0 ? sizer.getWidth() : ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER_HORIZONTAL));
        }
        setLayoutBackground(context, layout, sizer);
        return layout;
    }

    @Override
    public void refreshView() {
    }

    @Override
    public ArrayList<BlockViewController> getSubBlockControllers() {
        // A new list is built on every call. It is empty when the parent block had no controller
        // or the view was not yet built.
        ArrayList<BlockViewController> controllers = new ArrayList<BlockViewController>();
        if (mParentController != null) controllers.add(mParentController);
        return controllers;
    }
}
