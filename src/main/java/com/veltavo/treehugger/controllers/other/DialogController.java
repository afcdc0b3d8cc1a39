/*
 * Builds and shows a dialog for a DialogBlock: an optional title, an optional centred prompt, and
 * a horizontal row of equally wide buttons, one per setting. As in the action sheet, each button's
 * view id is its index in the block's settings list. The shared click handler uses that id to send
 * a "tap" event to the matching setting, then cancels the dialog. Whether the user can dismiss it
 * without choosing depends on the block.
 */
package com.veltavo.treehugger.controllers.other;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltavo.treehugger.AppResource;
import com.veltavo.treehugger.AppViewControllerActivity;
import com.veltavo.treehugger.R;
import com.veltavo.treehugger.models.blocks.DialogBlock;
import com.veltavo.treehugger.models.other.settings.DialogSetting;
import com.veltavo.treehugger.models.other.settings.Setting;
import com.veltavo.treehugger.util.Util;

public class DialogController {
	private static final int DIALOG_ACTION_SHEET = 300;
	private DialogBlock block; //reference to block
	/**
	 * Held as a field so the anonymous click listeners can cancel it after a tap.
	 */
	private Dialog dialog;
	
	//constructor
	public DialogController(DialogBlock block){
		this.block = block;
	}

	//opens a dialog
	public void showDialog(final Activity context){
		dialog = new Dialog(context);
		dialog.getWindow().setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		//allow cancel
		if(!block.userCanCancel())dialog.setCancelable(false);
    	final LinearLayout buttonLayout = new LinearLayout(context);
    	buttonLayout.setGravity(Gravity.CENTER);
    	final int buttonPadding = AppResource.getInstance().getScaledDimension(10);
    	final int bottomPadding = AppResource.getInstance().getScaledDimension(5);

    	// Stacks the prompt above the button row and carries the outer padding.
    	final LinearLayout mainLayout = new LinearLayout(context);
    	mainLayout.setOrientation(LinearLayout.VERTICAL);
    	mainLayout.setGravity(Gravity.CENTER);
    	mainLayout.setPadding(buttonPadding, buttonPadding, buttonPadding, bottomPadding);
    	buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
    	//set the title if exists
		if(!TextUtils.isEmpty(block.getTitle())){
			dialog.setTitle(block.getTitle());
		}else{
			// Without a title the title bar is removed; this happens before setContentView, as
			// window features require.
			dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		}
		
		//set the prompt
		if(!TextUtils.isEmpty(block.getPrompt())){
			TextView prompt = new TextView(context);
			prompt.setGravity(Gravity.CENTER);
			prompt.setTextAppearance(context, R.style.Theme_ActionSheetTextAppearance);
			prompt.setText(block.getPrompt());
			// A bottom padding of 10 raw pixels separates the prompt from the buttons.
			prompt.setPadding(0, 0, 0, 10);
			mainLayout.addView(prompt);	
		}
		
		// Added after the prompt so the row sits below it; the loop then fills this same row
		// object with buttons.
		mainLayout.addView(buttonLayout);
    	int id = 0;
    	//create the buttons for the various settings
    	for (Setting setting : block.getSettings()) {
    		Button button = new Button(context);
    		button.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// Handle the tap..
					if (v.getId() != -1 && v.getId() < block.getSettings().size()) {
						block.getSettings().get(v.getId()).handleEvent((AppViewControllerActivity) context, "tap", v);
						dialog.cancel();
					}
				}
			});
			button.setTextAppearance(context, R.style.Theme_DialogButtons);    		
    		// Every setting here must be a DialogSetting, or the cast throws.
    		button.setText(((DialogSetting)setting).getCaption());
    		button.setId(id++);
    		// A width of 0 with weight 1 splits the row evenly, so three buttons each take a third
    		// of the width.
    		buttonLayout.addView(button, new LinearLayout.LayoutParams(
					0, LayoutParams.WRAP_CONTENT, 1));
		}		
		dialog.setContentView(mainLayout);
						
		// Shown through Util.showDialog with id 300, the same id the action sheet uses.
		Util.showDialog(context, DIALOG_ACTION_SHEET, dialog);
	}
}
