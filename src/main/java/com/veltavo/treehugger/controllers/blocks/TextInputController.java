package com.veltavo.treehugger.controllers.blocks;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.veltavo.treehugger.AppViewControllerActivity;
import com.veltavo.treehugger.R;
import com.veltavo.treehugger.managers.DictMgr;
import com.veltavo.treehugger.models.blocks.Block;
import com.veltavo.treehugger.models.blocks.TextInputBlock;
import com.veltavo.treehugger.util.Util;

/**
 * Controller for a single-line text field whose text is stored in DictMgr under the block's result
 * key.
 */
public class TextInputController extends BlockViewController {

	private static final int DIALOG_ALERT = 500;
	private TextInputBlock mBlock;
	private AppViewControllerActivity mContext;
	private EditText textBox;

	public TextInputController(Block block) {
		super(block);
		mBlock = (TextInputBlock)block;
	}

	@Override
	public View getViewLayout(AppViewControllerActivity context) {

		mContext = context;

		textBox = new EditText(context);
		textBox.setImeOptions(EditorInfo.IME_ACTION_DONE);
		textBox.setSingleLine();
		textBox.setMaxHeight(getDefaultTextBoxTextHeight());

	    // Set hint properties
		textBox.setHint(mBlock.getPlaceHolder());
		
		// Determine if we want the numeric keyboard
		if (mBlock.hasNumericKeyboard())
			textBox.setInputType(InputType.TYPE_CLASS_NUMBER);

		// Create a character input filter to limit the number of characters
		int maxLength = mBlock.getMaximumLength();
		// A maximum length of zero or less leaves the field unlimited; otherwise the LengthFilter
		// cuts typed or pasted text to that many characters.
		if (maxLength > 0) {
			InputFilter[] filters = new InputFilter[1];
			filters[0] = new InputFilter.LengthFilter(maxLength);
			textBox.setFilters(filters);
		}

		textBox.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View textBox, int keyCode, KeyEvent event) {
				// Enter or D-pad center finishes the input, once per press: the key's down is taken
				// here, and its up runs the handler
				return (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) ? (event.getAction() == KeyEvent.ACTION_DOWN || handleEvent((TextView) textBox)) : false;
			}
		});
			 
	    // Losing focus stores the text even when it is empty, unlike handleEvent, which needs some
	    // text before it fires "done".
	    textBox.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View textBox, boolean hasFocus) {
				if (!hasFocus) {
					Util.dismissKeyboard(textBox);
					// Store the entered text in the DictMgr when we lose focus
					DictMgr.getInstance().setDictValue(mBlock.getResultKey(), ((TextView)textBox).getText().toString());
				} else {
					Util.showKeyboard(textBox);
				}
			}		 
	    });
	    
		textBox.setOnEditorActionListener(new TextView.OnEditorActionListener(){
	    	public boolean onEditorAction(TextView textBox, int actionId, KeyEvent event) {
		    	return (actionId == EditorInfo.IME_ACTION_DONE) ? handleEvent(textBox) : false;
    		}
    	});
	   
		// A non-empty prompt replaces the placeholder set above as the hint.
		if (mBlock.getPrompt().length() > 0)
			textBox.setHint(mBlock.getPrompt());

		FrameLayout layout = new FrameLayout(context);
		setLayoutBackground(context, layout, mBlock);

		layout.addView(textBox, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, getDefaultTextBoxHeight()));

		return layout;
	}

	@Override
	public void refreshView() {
		// Set focus to put up the keyboard on the device for the text input, but
		// only if the block asks for the keyboard to be shown
		if (mBlock.showsKeyboard()) {
			textBox.requestFocus();
			textBox.requestFocusFromTouch();
		}
	}

	@Override
	public Class getBlockClass() {
		return TextInputBlock.class;
	}

	/**
	 * Returns true only when text was stored and "done" fired. An empty field shows an alert and
	 * returns false, so the key or editor action is not consumed.
	 */
	private boolean handleEvent(TextView textBox) {
		// Make sure the user has entered some text before triggering the onDone event
		if (textBox.getText().length() > 0) {
			// The value is stored before the "done" event runs, so its handlers read the current
			// text.
			DictMgr.getInstance().setDictValue(mBlock.getResultKey(), textBox.getText().toString());
			mBlock.handleEvent(mContext, "done", textBox);
			Util.dismissKeyboard(textBox);
			return true;
		} else {
			AlertDialog alert = new AlertDialog.Builder(mContext)
					.setMessage("Please input some text.")
					.setPositiveButton(
							R.string.alert_dialog_ok,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									dialog.dismiss();
									Util.dismissKeyboard(textBox);
								}
							}).create();
			showDialog(mContext, DIALOG_ALERT, alert);
			return false;
		}
	}
	
}
