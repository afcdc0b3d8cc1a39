package com.veltavo.treehugger.controllers.blocks;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.veltavo.treehugger.AppViewControllerActivity;
import com.veltavo.treehugger.models.blocks.Block;
import com.veltavo.treehugger.models.blocks.TextBlock;
import com.veltavo.treehugger.models.other.FontSpec;

/**
 * The Class TextController.
 */
public class TextController extends BlockViewController
{
	/** The TextView *. */
	TextView mLabel;

	/**
	 * Instantiates a new text controller.
	 * 
	 * @param block the block
	 */
	public TextController(Block block)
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
		return TextBlock.class;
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
		// Create the textview
		mLabel = new TextView(context);

		TextBlock textBlock = (TextBlock) this.block;
		mLabel.setGravity(textBlock.getAlignment());

		int maxLines = textBlock.getMaxLines();
		if (maxLines > 0)
		{
			// 1 uses setSingleLine, which also stops wrapping; above 1 caps the lines; 0 or less
			// leaves no limit.
			if (maxLines == 1)
			{
				mLabel.setSingleLine();
			} else
			{
				mLabel.setMaxLines(maxLines);
			}
		}

		FontSpec fontSpec = textBlock.getFontSpec();
		// Without a font spec the system defaults are used.
		if (fontSpec != null)
		{
			// use custom settings on textBlock.getFontSpec()
			mLabel.setTextSize(fontSpec.getPointSize());
			mLabel.setTypeface(fontSpec.getTypeface(), fontSpec.getStyle());
			// A color of 0 counts as unset and becomes white, so fully transparent black can't be
			// chosen.
			mLabel.setTextColor((fontSpec.getColor() == 0) ? Color.WHITE : fontSpec.getColor());

		}
		mLabel.setPadding(textBlock.getPaddingLeft(), textBlock.getPaddingTop(), textBlock
				.getPaddingRight(), textBlock.getPaddingBottom());

		// Adjust background properties, if they're set
		setLayoutBackground(context, mLabel, textBlock);

		return mLabel;
	}

	@Override
	public void refreshView()
	{
		// Before getViewLayout has built the label, refreshing does nothing.
		if (mLabel != null)
		{

			mLabel.setText(((TextBlock) this.block).getText());

		}
	}
}
