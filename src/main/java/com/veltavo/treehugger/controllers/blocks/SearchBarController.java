package com.veltavo.treehugger.controllers.blocks;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.veltavo.treehugger.AppResource;
import com.veltavo.treehugger.AppViewControllerActivity;
import com.veltavo.treehugger.datasource.local.LocalQueryMgr;
import com.veltavo.treehugger.managers.DictMgr;
import com.veltavo.treehugger.models.blocks.Block;
import com.veltavo.treehugger.models.blocks.SearchBarBlock;
import com.veltavo.treehugger.util.Util;

/**
 * The Class SearchBarController.  Data is bindable on a search bar controller.
 */
public class SearchBarController extends BlockViewController
{
	/** Holds a reference to the current context. */
	AppViewControllerActivity mContext;

	/** Holds a Block Model object. */
	SearchBarBlock mBlock;

	/** Holds a reference to the Edit Text object node. */
	private EditText mSearchBox;

	/** Holds the currentText. */
	private String currentText;

	/**
	 * Instantiates a new search bar controller.
	 * 
	 * @param block the block
	 */
	public SearchBarController(Block block)
	{
		super(block);
		mBlock = (SearchBarBlock) block;
	}

	/**
	 * Gets the block class.
	 * 
	 * @return the block class
	 */
	@SuppressWarnings("rawtypes")
    public Class getBlockClass()
	{
		return SearchBarBlock.class;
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
		// Initialize the context
		mContext = context;

		Resources res = context.getResources();

		Drawable drawable = res.getDrawable(android.R.drawable.ic_search_category_default);
		// setCompoundDrawables draws the icon using the bounds already on the drawable, so they
		// must be set first; here the icon is 36x36 px.
		drawable.setBounds(0, 0, 36, 36);
		// An alpha of 100 out of 255 dims the search icon.
		drawable.setAlpha(100);

		// Create the layout, textbox, text field
		mSearchBox = new EditText(context);
		mSearchBox.setCompoundDrawables(null, null, drawable, null);
		mSearchBox.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		mSearchBox.setSingleLine();
		mSearchBox.setMaxHeight(getDefaultTextBoxTextHeight());

		// Catches Enter or D-pad center from hardware keys; the editor-action listener below
		// covers the soft keyboard's search key, and both go through handleEvent.
		mSearchBox.setOnKeyListener(new View.OnKeyListener()
		{

			public boolean onKey(View textBox, int keyCode, KeyEvent event)
			{
				if ((keyCode == KeyEvent.KEYCODE_ENTER) || (keyCode == KeyEvent.KEYCODE_DPAD_CENTER))
				{
					// Once per press: the key's down is taken here, and its up runs the handler.
					return event.getAction() == KeyEvent.ACTION_DOWN || handleEvent((TextView) textBox);
				} else
				{
					return false;
				}
			}
		});

		mSearchBox.setOnFocusChangeListener(new View.OnFocusChangeListener()
		{
			public void onFocusChange(View textBox, boolean hasFocus)
			{
				if (!hasFocus)
				{
					// Hide the soft keyboard
					Util.dismissKeyboard(textBox);
				} else
				{
					Util.showKeyboard(textBox);
				}
			}
		});

		mSearchBox.setOnEditorActionListener(new TextView.OnEditorActionListener()
		{
			public boolean onEditorAction(TextView textBox, int actionId, KeyEvent event)
			{
				if (actionId == EditorInfo.IME_ACTION_SEARCH)
				{
					return handleEvent(textBox);
				} else
				{
					return false;
				}
			}
		});

		// Set up hint
		if (mBlock.getPlaceHolder().length() > 0)
		{
			mSearchBox.setHint(mBlock.getPlaceHolder());
		}

		FrameLayout view = new FrameLayout(context);
		view.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,
				100));

		view.setPadding(5, 5, 5, 2);

		// Set up background image, if it is set
		setLayoutBackground(context, view, this.mBlock);

		// Add the text box and text field
		view.addView(mSearchBox, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,
				getDefaultTextBoxHeight()));

		return view;
	}

	public void refreshView()
	{
		// Bind the value, if it exists
		mSearchBox.setText(mBlock.getText());
		// The box is refilled from the block's text on every refresh, replacing whatever was
		// typed.
		if (mBlock.showsKeyboard())
		{
			// Auto set the cursor to the search box
			mSearchBox.requestFocus();
			mSearchBox.requestFocusFromTouch();
		}

	}

	/**
	 * Returns true only when the input was accepted. Empty text with empty input disallowed
	 * returns false, so the key event is passed on unhandled.
	 */
	private boolean handleEvent(TextView textBox)
	{
		boolean handled = false;

		// Only proceed if empty input is allowed or there is some input.
		if (mBlock.isEmptyInputAllowed() || (textBox.getText().length() > 0))
		{
			this.currentText = Util.blankIfNull(textBox.getText().toString());

			// Hide the soft keyboard
			Util.dismissKeyboard(textBox);

			LocalQueryMgr queryMgr = AppResource.getLocalQueryMgrWithDataSourcePath(mBlock
					.getFeed());
			// With no query manager for the feed, filtering is skipped, but the text is still
			// stored and the tap still fires below.
			if (queryMgr != null)
			{
				// Clear the local search before adding a filter
				queryMgr.clearQueryFilters();
				queryMgr.addMatchFilter(this.currentText);
			}

			String resultKey = mBlock.getResultKey();

			// If empty input is allowed, or result key is specified, store the text in the DictMgr.
			if (mBlock.isEmptyInputAllowed() || (resultKey.length() > 0))
			{
				DictMgr.getInstance().setDictValue(resultKey, currentText);

				// Pass the tap event on to the block.
				mBlock.handleEvent(mContext, "tap", textBox);
			}
			handled = true;
		}
		return handled;
	}

}
