/*
 * Supplies a blank, non-interactive View that only carries the block's layout background and has
 * nothing to refresh.
 */
package com.veltavo.treehugger.controllers.blocks;

import android.view.View;

import com.veltavo.treehugger.AppViewControllerActivity;
import com.veltavo.treehugger.models.blocks.Block;
import com.veltavo.treehugger.models.blocks.EmptyBlock;

public class EmptyController extends BlockViewController
{
	//==================================================
	//	CONSTRUCTORS
	//==================================================

	public EmptyController(Block block)
	{
		super(block);
	}

	@Override
	public Class getBlockClass()
	{
		return EmptyBlock.class;
	}

	
	//==================================================
	//	VIEW LIFE CYCLE
	//==================================================

	public View getViewLayout(AppViewControllerActivity context)
	{
		View retView =  new View(context);
		setLayoutBackground(context, retView, block);
		// With focus and clicks turned off, the placeholder does not take touches or keyboard
		// focus.
		retView.setFocusable(false);
	    retView.setClickable(false);
	    
		return retView;
	}
	
	/**
	 * The view has no content, so there is nothing to reload.
	 */
	public void refreshView()
	{
		// do nothing.
	}

}
