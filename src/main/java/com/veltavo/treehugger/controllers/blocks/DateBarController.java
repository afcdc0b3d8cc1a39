/*
 * Shows a bar with previous and next arrows around a title naming a day relative to today.
 * mDateOffset counts days from today, starts at 0 and stays between the negated maximum past days
 * and the maximum future days. Each arrow click moves it one day, updates the title and arrow
 * state, and stores the day as yyyy-MM-dd in the dictionary under the block's key. The click then
 * fires a "select" event. getViewLayout creates the controls, so it must run before refreshView.
 */
package com.veltavo.treehugger.controllers.blocks;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltavo.treehugger.AppViewControllerActivity;
import com.veltavo.treehugger.R;
import com.veltavo.treehugger.managers.DictMgr;
import com.veltavo.treehugger.models.blocks.Block;
import com.veltavo.treehugger.models.blocks.DateBarBlock;
import com.veltavo.treehugger.models.other.FontSpec;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateBarController extends BlockViewController {
	
	private ImageButton mPrevButton;
	private ImageButton mNextButton;
	private TextView mTitleLabel;
	
	/**
	 * Whole days from today: 0 is today, -1 yesterday, 2 the day after tomorrow.
	 */
	private int mDateOffset;
	
	private AppViewControllerActivity mContext;
	
	public DateBarController(Block block) {
		super(block);
	}

	@Override
	public Class getBlockClass() {
		return DateBarBlock.class;
	}

	@Override
	public void refreshView() {
		// Enable the buttons according to the min and max date
		updateControls();
	}
	
	@Override
	public DateBarBlock getBlock() {
		return (DateBarBlock) super.getBlock();
	}

	@Override
	public View getViewLayout(AppViewControllerActivity context) {
		mContext = context;
		
		mPrevButton = new ImageButton(context);
		mNextButton = new ImageButton(context);
		mTitleLabel = new TextView(context);
		
		mPrevButton.setImageResource(R.drawable.datebar_left_arrow);
		mPrevButton.setBackgroundColor(Color.TRANSPARENT);
		mPrevButton.setOnClickListener(onClickedListener);
		
		mNextButton.setImageResource(R.drawable.datebar_right_arrow);
		mNextButton.setBackgroundColor(Color.TRANSPARENT);
		mNextButton.setOnClickListener(onClickedListener);
		
		mTitleLabel.setGravity(Gravity.CENTER);
		mTitleLabel.setBackgroundColor(Color.TRANSPARENT);
		
		FontSpec fontSpec = getBlock().getTitleFontSpec();
		if(fontSpec != null) {
			mTitleLabel.setTextSize(fontSpec.getPointSize());
			mTitleLabel.setTypeface(fontSpec.getTypeface(), fontSpec.getStyle());
			// A font colour of 0 is taken as unset and shown as white.
			mTitleLabel.setTextColor(fontSpec.getColor() == 0 ? Color.WHITE : fontSpec.getColor());
		}
		else {
			mTitleLabel.setTextAppearance(context, R.style.Theme_TitleBarTitleTextAppearance);
		}
		
		LinearLayout layout = new LinearLayout(context);
		layout.setGravity(Gravity.CENTER);
		
		layout.addView(mPrevButton);		
		// Weight 1 lets the title take the width left over, keeping the arrows at the two edges.
		layout.addView(mTitleLabel, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.FILL_PARENT, 1.0f));
		layout.addView(mNextButton);
		
		// The title and arrows are light: a bar with no background of its own is dark.
		if (!setLayoutBackground(context, layout, getBlock())) layout.setBackgroundColor(0xFF37474F);
		
		return layout;
	}

	/**
	 * Offsets 0, 1 and -1 get fixed words. Offsets 2 to 6 show only the weekday name, and any
	 * other offset shows weekday, month name and day of month.
	 */
	private String getTitleForDateOffset(int offset) {
		String title;
		if (offset == 0) {
			title = "Today";
		} else if (offset == 1) {
			title = "Tomorrow";
		} else if (offset == -1) {
			title = "Yesterday";
		} else {
			String format;
			// An offset of 1 already returned "Tomorrow" above, so this range only matches 2 to 6.
			if ((offset >= 1) && (offset <= 6)) {
				format = "EEEE";
			} else {
				format = "EEEE MMMM d";
			}
			
			Date date = getDateForDateOffset(offset);
			// In the device's time zone, like the offset's calendar day.
			title = new SimpleDateFormat(format, Locale.US).format(date);
		}
		
		return title;
	}
	
	private Date getDateForDateOffset(int offset) {
		Calendar calendar = Calendar.getInstance();
		// Adding to DAY_OF_MONTH rolls over into the next or previous month and year as needed,
		// and the time of day stays the current one.
		calendar.add(Calendar.DAY_OF_MONTH, offset);
		return calendar.getTime();
	}

	private void updateControls() {
		boolean enabled;
		
		// An arrow is disabled exactly when the offset sits at its bound.
		enabled = mDateOffset != -getBlock().getMaximumPastDays(); 
		mPrevButton.setEnabled(enabled);
		mPrevButton.setAlpha(getAlpha(enabled));
		
		enabled = mDateOffset != getBlock().getMaximumFutureDays();
		mNextButton.setEnabled(enabled);
		mNextButton.setAlpha(getAlpha(enabled));
		
		String title = getTitleForDateOffset(mDateOffset);
		mTitleLabel.setText(title);
	}
	
	private int getAlpha(boolean enabled) {
        // A disabled arrow is drawn fully transparent, which hides it while it keeps its place in
        // the layout.
        return enabled ? 255 : 0;
	}
		
	private View.OnClickListener onClickedListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Any view other than the previous arrow is treated as the next arrow.
			if (v.equals(mPrevButton)) {
				// A click at the bound returns at once, so no date is stored and no event fires.
				if (mDateOffset == -getBlock().getMaximumPastDays()) {
					return;
				} else {
					mDateOffset--;
				}
			} else {
				if (mDateOffset == getBlock().getMaximumFutureDays()) {
					return;
				} else {
					mDateOffset++;
				}
			}
			
			refreshView();
			
			// The date is stored before the select event fires, so anything reading the key during
			// that event sees the new day. For an offset of -1 this stores yesterday's date.
			String date = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(getDateForDateOffset(mDateOffset));
			DictMgr.getInstance().setDictValue(getBlock().getDictionaryKey(), date);
			
			getBlock().handleEvent(mContext, "select", v);
		}
	};

}
