package com.veltavo.treehugger.controllers.blocks;

import android.view.View;

import com.veltavo.treehugger.AppViewControllerActivity;
import com.veltavo.treehugger.models.blocks.Block;
import com.veltavo.treehugger.models.blocks.SlotMachineBlock;

/**
 * The Class SlotMachineController.
 */
public class SlotMachineController extends BlockViewController
{

	/**
	 * Instantiates a new slot machine controller.
	 * 
	 * @param block the block
	 */
	public SlotMachineController(Block block)
	{
		super(block);
	}

	/**
	 * Gets the block class.
	 * 
	 * @return the block class
	 */
	@SuppressWarnings("rawtypes")
    public Class getBlockClass()
	{
		// Pairs this controller with SlotMachineBlock.
		return SlotMachineBlock.class;
	}

	/**
	 * Gets the view layout.
	 * 
	 * @param context the context
	 * 
	 * @return the view layout
	 */
	public View getViewLayout(AppViewControllerActivity context)
	{
		// The block shows as a blank view, and refreshView has nothing to update.
		return new View(context);
	}

	/* (non-Javadoc)
	 * @see com.veltavo.treehugger.controllers.blocks.BlockViewController#refreshView()
	 */
	public void refreshView()
	{
	}

}
