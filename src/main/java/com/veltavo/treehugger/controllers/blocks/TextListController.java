/*
 * Shows the block's settings as rows of a ListView and sends each row tap to the tapped setting as
 * a "tap" event. The inner adapter reads the controller's mSettingsList on every call instead of
 * keeping its own copy. So when refreshView swaps in a new list from the block and notifies the
 * adapter, the rows follow. getViewLayout must run before refreshView can redraw anything.
 */
package com.veltavo.treehugger.controllers.blocks;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.veltavo.treehugger.AppViewControllerActivity;
import com.veltavo.treehugger.models.blocks.Block;
import com.veltavo.treehugger.models.blocks.TextListBlock;
import com.veltavo.treehugger.models.other.FontSpec;
import com.veltavo.treehugger.models.other.settings.Setting;
import com.veltavo.treehugger.models.other.settings.TextListSetting;
import com.veltavo.treehugger.views.ESArrayListAdapter;

import java.util.List;

public class TextListController extends BlockViewController {

	/**
	 * Shared with the adapter. Every entry is cast to TextListSetting when a row's text or images
	 * are read, so any other Setting type there would throw.
	 */
	private List<Setting> mSettingsList;
	private AppViewControllerActivity mContext;
	private FontSpec mFontSpec;
	private ListView mListView;

	public TextListController(Block block) {
		super(block);
		mSettingsList = block.getSettings();
		mFontSpec = getBlock().getFontSpec();
	}

	@Override
	public View getViewLayout(AppViewControllerActivity context) {

		mContext = context;

		// This must come after mContext is set, because the adapter constructor passes mContext to
		// its superclass.
		mListView = new ListView(context);

		mListView.setAdapter(new TextListAdapter());

		// Capture list item ontouch event
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView parent, View view, int position, long id) {
				// The position indexes mSettingsList directly, which works because the adapter's
				// getList and getSettings return this same list.
				mSettingsList.get(position).handleEvent(mContext, "tap", view);
			}
		});

		TextListBlock block = getBlock();

		// set the row separator color
		mListView.setDivider(new ColorDrawable(block.getRowSeparatorColor()));

		// With a background image the cache hint is transparent, so scrolling lets the image show
		// through. Otherwise it matches the block's fill color.
		if (block.getBackgroundImage() != null)
			mListView.setCacheColorHint(Color.TRANSPARENT);
		else
			mListView.setCacheColorHint(block.getFillColor());

		mListView.setDivider(new ColorDrawable(block.getRowSeparatorColor()));
		mListView.setDividerHeight(1);

		setLayoutBackground(context, mListView, block);

		return mListView;

	}

	@Override
	public TextListBlock getBlock() {
		return (TextListBlock)block;
	}

	@Override
	public void refreshView() {
		mSettingsList = block.getSettings();

		// Null until getViewLayout has built the list, so a refresh before that only updates the
		// field.
		if (mListView != null) {
			TextListAdapter adapter = (TextListAdapter)mListView.getAdapter();
			adapter.notifyDataSetChanged();
			// Moves the selection back to the first row after the data changes.
			mListView.setSelectionAfterHeaderView();
		}
	}

	@Override
	public Class getBlockClass() {
		return TextListBlock.class;
	}

	private class TextListAdapter extends ESArrayListAdapter {

		/**
		 * The adapter gets the controller's context and block, so it can only be made once
		 * getViewLayout has stored mContext.
		 */
		public TextListAdapter() {
			super(mContext, getBlock());
		}

		@Override
		protected String getDisclosureIndicatorImage() {
			return getBlock().getDisclosureIndicatorImage();
		}

		@Override
		protected FontSpec getFontSpec() {
			return mFontSpec;
		}

		@Override
		protected String getLabelText(int position) {
			return ((TextListSetting)mSettingsList.get(position)).getItem();
		}

		@Override
		protected List getList() {
			return mSettingsList;
		}

		@Override
		protected boolean hasDisclosureIndicators() {
			return getBlock().hasDisclosureIndicators();
		}

		@Override
		protected String getLeftImg(int position) {
			return ((TextListSetting)mSettingsList.get(position)).getLeftImage();
		}

		@Override
		protected String getRightImg(int position) {
			return ((TextListSetting)mSettingsList.get(position)).getRightImage();
		}

		@Override
		protected List<Setting> getSettings() {
			return mSettingsList;
		}

		@Override
		protected int getMaxLines() {
			return getBlock().getMaxLines();
		}

	}

}
