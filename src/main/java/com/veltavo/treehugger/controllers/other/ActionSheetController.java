/*
 * Builds and shows a modal list of buttons for an ActionSheetBlock: one full-width button per
 * setting, stacked vertically, plus an optional Cancel button. Each setting button's view id is
 * its index in the block's settings list. The shared click handler uses that id to find the
 * setting, send it a "tap" event and cancel the dialog. The dialog is kept in a field so the
 * anonymous listeners can reach it.
 */
package com.veltavo.treehugger.controllers.other;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import com.veltavo.treehugger.AppResource;
import com.veltavo.treehugger.AppViewControllerActivity;
import com.veltavo.treehugger.R;
import com.veltavo.treehugger.controllers.blocks.BlockViewController;
import com.veltavo.treehugger.models.blocks.ActionSheetBlock;
import com.veltavo.treehugger.models.other.settings.ActionSheetSetting;
import com.veltavo.treehugger.models.other.settings.Setting;
import com.veltavo.treehugger.util.Util;

public class ActionSheetController {
	private static final int DIALOG_ACTION_SHEET = 300;
	private ActionSheetBlock block; //reference to block
	/**
	 * Held as a field, not a local, so the click listeners can cancel it after a tap;
	 * showActionSheet replaces it on each call.
	 */
	private Dialog dialog;
	
	//constructor
	public ActionSheetController(ActionSheetBlock block){
		this.block = block;
	}
	
	//shows the actionSheet
	public void showActionSheet(final Activity context){
		dialog = new Dialog(context);
		// Starts non-cancelable so the back key cannot dismiss it; it becomes cancelable only when
		// a Cancel button is added below.
		dialog.setCancelable(false);
		dialog.getWindow().setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    	final LinearLayout buttonLayout = new LinearLayout(context);
    	buttonLayout.setGravity(Gravity.CENTER);
    	final int buttonPadding = AppResource.getInstance().getScaledDimension(10);
    	final int bottomPadding = AppResource.getInstance().getScaledDimension(5);
    	
    	// Title removal is requested here, before setContentView at the end, because a window
    	// feature must be requested before content is set.
    	dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
    	buttonLayout.setPadding(buttonPadding, buttonPadding, buttonPadding, bottomPadding);
    	buttonLayout.setOrientation(LinearLayout.VERTICAL);
		
    	// Counts up with the loop, so each button's id equals its setting's position: the first
    	// setting gets 0, the second 1, and so on.
    	int id = 0;
    	//create the buttons for the various settings
    	for (Setting setting : block.getSettings()) {
    		Button button = new Button(context);
    		button.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// Handle the tap..
					if (v.getId() != -1 && v.getId() < block.getSettings().size()) {
						// The context must be an AppViewControllerActivity, or this cast throws
						// when a button is tapped.
						block.getSettings().get(v.getId()).handleEvent((AppViewControllerActivity) context, "tap", v);
						dialog.cancel();
					}
				}
			});
			button.setTextAppearance(context, R.style.Theme_DialogButtons);    		
    		// Every setting in this block must be an ActionSheetSetting, or the cast throws while
    		// the buttons are being built.
    		button.setText(((ActionSheetSetting)setting).getCaption());
    		button.setId(id++);
    		buttonLayout.addView(button, new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		}
    	// add cancel button if enabled..
    	if (block.hasCancelButton()) {
    		dialog.setCancelable(true);
    		// Gets no id, so it stays outside the index scheme; its own listener only closes the
    		// dialog and sends no event.
    		Button cancelButton = new Button(context);
    		cancelButton.setOnClickListener(new OnClickListener() {
				public void onClick(View view) {
					dialog.cancel();
				}
			});
    		cancelButton.setTextAppearance(context, R.style.Theme_DialogButtons);    		
    		cancelButton.setText("Cancel");
    		buttonLayout.addView(cancelButton, new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));    		
		}
    	
		// The content width comes from BlockViewController.getMaxButtonWidth, and the height wraps
		// the stacked buttons.
		dialog.setContentView(
				buttonLayout, 
				new LayoutParams(BlockViewController.getMaxButtonWidth(), LayoutParams.WRAP_CONTENT)
				);
						
		Util.showDialog(context, DIALOG_ACTION_SHEET, dialog);
	}
}
