/*
 * Shows the block named by the expanded "block" attribute as an action sheet or a dialog,
 * depending on its exact class. Each show builds a fresh ActionSheetController or DialogController
 * around that block; a block of any other class is ignored, and exec returns true.
 */
package com.veltavo.treehugger.models.other.scripts;

import android.app.Activity;
import android.view.View;

import com.veltavo.treehugger.AppResource;
import com.veltavo.treehugger.controllers.other.ActionSheetController;
import com.veltavo.treehugger.controllers.other.DialogController;
import com.veltavo.treehugger.models.blocks.ActionSheetBlock;
import com.veltavo.treehugger.models.blocks.Block;
import com.veltavo.treehugger.models.blocks.DialogBlock;

/**
 * Display an action sheet.
 *
 */
public class ShowActionSheetScript extends Script {

    @Override
    public String getType() {
        return "action_sheet";
    }

    @Override
    public boolean exec(final Activity context, View callingView) {
        Block block = getBlock();
        // Class equality, not instanceof, so a subclass of ActionSheetBlock or DialogBlock matches
        // neither branch and nothing is shown.
        if (block.getClass().equals(ActionSheetBlock.class)) {
            ActionSheetController controller = new ActionSheetController((ActionSheetBlock) block);
            controller.showActionSheet(context);
        } else if (block.getClass().equals(DialogBlock.class)) {
            DialogController controller = new DialogController((DialogBlock) block);
            controller.showDialog(context);

        }
        return true;
    }

    /**
     * The id is looked up through the shared AppResource instance; exec dereferences the result
     * without a null check.
     */
    private Block getBlock() {
        return AppResource.getInstance().getBlockWithID(expandKey("block"));
    }
}
