/*
 * Shows a drill-down picker: each picker setting of the block is one level, and the number of
 * filters chosen so far picks the current level. Tapping a row adds an equality filter on that
 * level's field to the feed's local query manager, regroups the results by the next level's field
 * and slides the list forward. Choosing a row on the last level, or getting results that cover
 * every level, fires the block's "select" event. The reset button clears all levels and slides
 * back. When the query manager is rebuilt, refreshQueryMgr re-applies the stored filters, and
 * didFinishUpdateWithResults moves the pending filter into them once results arrive.
 */
package com.veltavo.treehugger.controllers.blocks;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.veltavo.treehugger.AppResource;
import com.veltavo.treehugger.AppViewControllerActivity;
import com.veltavo.treehugger.R;
import com.veltavo.treehugger.datasource.QueryFilter;
import com.veltavo.treehugger.datasource.QueryMgr;
import com.veltavo.treehugger.datasource.QueryResults;
import com.veltavo.treehugger.datasource.local.LocalQueryMgr;
import com.veltavo.treehugger.models.blocks.Block;
import com.veltavo.treehugger.models.blocks.PickerBlock;
import com.veltavo.treehugger.models.other.settings.PickerSetting;
import com.veltavo.treehugger.util.Util;
import com.veltavo.treehugger.views.ESListBaseAdapter;

import java.util.LinkedList;

public class PickerController extends BlockViewController {

	/**
	 * Number of levels, read once at construction; onItemClick compares against it, while other
	 * methods re-read the settings list size.
	 */
	private final int mSettingSize;
	/**
	 * One entry per level already chosen, so its size is the index of the current setting; entries
	 * may be null, which refreshQueryMgr and popLastQueryFilter skip.
	 */
	private LinkedList<QueryFilter> mQueryFilters;
	private LocalQueryMgr mQueryMgr;
	private QueryResults mQueryResults;
	private TextView mHeaderText;
	private ESListBaseAdapter mListAdapter;
	private ListView mListView;
	/**
	 * A filter waiting for query results; didFinishUpdateWithResults moves it into mQueryFilters
	 * and refreshView discards it.
	 */
	private QueryFilter mPendingQueryFilter;
	private ViewFlipper mFlipper;
	private AppViewControllerActivity mContext;
	private Animation mSlideLeftIn;
	private Animation mSlideLeftOut;
	private Animation mSlideRightIn;
	private Animation mSlideRightOut;
	private PickerBlock mBlock;
	/**
	 * Set by the reset button and read once by the next refreshView, which then plays the backward
	 * slide and clears it.
	 */
	private boolean isResetPressed;

	
	
	public PickerController(Block block) {
		super(block);
		mBlock = (PickerBlock)block;
		mSettingSize = block.getSettings().size();
		mQueryFilters = new LinkedList<QueryFilter>();
		
	}
	
	
	@Override
	public Class getBlockClass() {
		return PickerBlock.class;
	}

	@Override
	public View getViewLayout(final AppViewControllerActivity context) {
		mContext = context;
		// The "left" pair (enter from the right, leave to the left) plays on drilling forward; the
		// "right" pair plays after a reset.
		mSlideLeftIn = AnimationUtils.loadAnimation(mContext, R.anim.slide_in_right);
		mSlideLeftOut = AnimationUtils.loadAnimation(mContext, R.anim.slide_out_left);
		mSlideRightIn = AnimationUtils.loadAnimation(mContext, R.anim.slide_in_left);
		mSlideRightOut = AnimationUtils.loadAnimation(mContext, R.anim.slide_out_right);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		setLayoutBackground(context, layout, block);

		LinearLayout header = new LinearLayout(context);
		header.setPadding(2, 0, 0, 0);
		header.setBackgroundColor(mBlock.getHeadingFillColor());
		header.setOrientation(LinearLayout.HORIZONTAL);
		header.setGravity(Gravity.CENTER_VERTICAL);

		// The reset button exists only inside the heading, so mHeaderText is non-null whenever
		// isResetPressed can be true, which refreshView relies on.
		if (mBlock.getShowsHeading()) {
			mHeaderText = new TextView(context);
			mHeaderText.setLayoutParams(new LinearLayout.LayoutParams(0,
					LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
			mHeaderText.setText(getCurrentPickerSetting().getTitle());
			header.addView(mHeaderText);

			Button resetButton = new Button(context);
			// Two pixels shorter than the header row, which gets getDefaultHeight() below, so the
			// button fits inside it.
			resetButton.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, block
							.getDefaultHeight() - 2));

			resetButton.setTextAppearance(context,
					android.R.drawable.btn_default_small);

			String title = mBlock.getResetButtonTitle();
			resetButton.setText(title != null ? title : "Reset");

			resetButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// mQueryMgr is assigned only in refreshView, so taps before the first refresh
					// do nothing.
					if (mQueryMgr != null) {
						PickerController.this.resetButtonPressed();
					}
				}
			});
			header.addView(resetButton);

			layout.addView(header, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, block
							.getDefaultHeight()));
		}

		mFlipper = new ViewFlipper(context);
		// Zero height with weight 1 lets the flipper fill whatever height the header leaves.
		layout.addView(mFlipper, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, 0, 1.0f));

		mListView = new ListView(context);
		mListView.setOnItemClickListener(onItemClickedListener);
		// A transparent cache hint keeps the background image visible while the list scrolls;
		// otherwise the hint matches the fill color.
		if (block.getBackgroundImage() != null) {
			mListView.setCacheColorHint(Color.TRANSPARENT);
		} else {
			mListView.setCacheColorHint(block.getFillColor());
		}

		mFlipper.addView(mListView);

		return layout;
	}

	@Override
	public void refreshView() {
		mPendingQueryFilter = null;

		// The manager is looked up again on every refresh, so the listener and refreshQueryMgr use
		// the current one for the feed.
		mQueryMgr = AppResource
				.getLocalQueryMgrWithDataSourcePath(mBlock.getFeed());
		mQueryResults = mQueryMgr.getCurrentQueryResults();
		String headlineColumn = getCurrentPickerSetting().getField().getColumn();
		
		// The first refresh creates the adapter; later ones reuse it with the new results and the
		// current level's column.
		if (mListAdapter == null) {
			mListAdapter = new ESListBaseAdapter(mContext, mBlock, mQueryResults, headlineColumn);
			mListView.setAdapter(mListAdapter);
		} else {
			mListAdapter.refresh(mQueryResults, headlineColumn);
			mListAdapter.notifyDataSetChanged();
		}
		// Filters were cleared by the reset, so the title is the first setting's again.
		if (isResetPressed) {// if its a reset we will need to animate so
								// user can see changes
			mHeaderText.setText(getCurrentPickerSetting().getTitle());
			mFlipper.setInAnimation(mSlideRightIn);
			mFlipper.setOutAnimation(mSlideRightOut);
			mFlipper.showNext();
			isResetPressed = false;
		}

	}

	@Override
	public void refreshQueryMgr(QueryMgr qm) {
		LocalQueryMgr queryMgr = (LocalQueryMgr) qm;

		if (queryMgr.equals(AppResource
				.getQueryMgrWithDataSourcePath(((PickerBlock) block).getFeed()))) {
			// The manager is emptied and rebuilt from this controller's own state, stored levels
			// first, then the pending one.
			queryMgr.reset();

			for (QueryFilter queryFilter : mQueryFilters) {
				if (queryFilter != null) {
					queryMgr.addQueryFilterWithPath(queryFilter.getPath(),
							queryFilter.getCriteria());
				}
			}

			if (mPendingQueryFilter != null) {
				queryMgr.addQueryFilterWithPath(
						mPendingQueryFilter.getPath(),
						mPendingQueryFilter.getCriteria());
			}

			// The level to sort and group by is the one after all applied filters, e.g. two stored
			// filters plus a pending one give index 3.
			int settingIndex = mQueryFilters.size();
			if(mPendingQueryFilter != null)
				settingIndex++;
			
			// Once every level has a filter there is no next level, so sort and grouping are left
			// unchanged.
			if (settingIndex < block.getSettings().size()) {
				PickerSetting setting = (PickerSetting) (block.getSettings().get(settingIndex));
				queryMgr.setSortField(setting.getField(), false);
				queryMgr.setGroupField(setting.getField());
			}
		}
	}

	@Override
	public void didFinishUpdateWithResults(QueryMgr queryMgr,
			QueryResults queryResults) {
		// Results from any other manager go to the base class; only this block's feed drives the
		// picker.
		if (!queryMgr.equals(AppResource
				.getQueryMgrWithDataSourcePath(mBlock.getFeed()))) {
			super.didFinishUpdateWithResults(queryMgr, queryResults);
		} else {
			setQueryResults(queryMgr, queryResults);
			mQueryResults = queryResults;
			if (hasAllQueryResults()) {
				if (mListAdapter == null) {
					refreshView();
				} else {
					// The pending filter counts as a chosen level only once its results have
					// arrived.
					if (mPendingQueryFilter != null) {
						mQueryFilters.add(mPendingQueryFilter);
						mPendingQueryFilter = null;
					}

					// With three settings and three filters the pick is complete and "select"
					// fires; with fewer, the list is redrawn for the next level.
					if (mQueryFilters.size() == mBlock.getSettings().size()) {
						mBlock.handleEvent(mContext, "select", null);
					} else {
						refreshView();
					}
				}
			}
		}
	}

	@Override
	protected void showBusyView(boolean isShow) {
		if (isShow) {
			// The list is hidden while the busy view shows and returns when it is dismissed.
			mListView.setVisibility(View.GONE);
		} else {
			mListView.setVisibility(View.VISIBLE);
		}
		super.showBusyView(isShow);
	}

	private AdapterView.OnItemClickListener onItemClickedListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView parent, View view, int position,
				long id) {

			PickerSetting setting = getCurrentPickerSetting();
			// The tapped row's value in the current column is wrapped as an equality test, e.g. a
			// value encoded as Oak gives = 'Oak'.
			String criteria = "= '"
					+ Util.sqlEncode(mQueryResults.getRowAtIndex(position)
							.getObjectForKey(setting.getField().getColumn()))
					+ "'";
			// Adding the filter raises the list size by one, which advances
			// getCurrentPickerSetting to the next level.
			mQueryFilters.add(mQueryMgr.addQueryFilterWithPath(setting.getField(), criteria));
			QueryResults queryResults = mQueryMgr.getCurrentQueryResults();
			if (mQueryFilters.size() == mSettingSize) {
				// On the last level the filter just added is removed again, so the list stays
				// below the settings count and getCurrentPickerSetting keeps a valid index for
				// later redraws.
				popLastQueryFilter();
				mBlock.handleEvent(mContext, "select", view);
			} else {
				PickerSetting pickerSetting = getCurrentPickerSetting();
				mQueryMgr.setSortField(pickerSetting.getField(), false);
				mQueryMgr.setGroupField(pickerSetting.getField());
				// Results are fetched again after setting sort and grouping so the list shows the
				// next level's distinct values.
				queryResults = mQueryMgr.getCurrentQueryResults();
				mQueryResults = queryResults;
				// mHeaderText is null when the block hides its heading.
				if (mHeaderText != null) {
					mHeaderText.setText(pickerSetting.getTitle());
				}
				mListAdapter.refresh(queryResults, pickerSetting.getField().getColumn());
				mListAdapter.notifyDataSetChanged();
				mFlipper.setInAnimation(mSlideLeftIn);
				mFlipper.setOutAnimation(mSlideLeftOut);
				// The flipper holds only the list view, so showNext redisplays that same list,
				// here to play the forward slide.
				mFlipper.showNext();
			}
		}
	};

	private void resetButtonPressed() {
		// The flag is set before the filters are cleared so the next refreshView slides back and
		// restores the first title.
		isResetPressed = true;
		mQueryFilters.clear();
		refresh();
	}

	private PickerSetting getCurrentPickerSetting() {
		// Index equals the number of chosen levels, e.g. no filters gives the first setting; it
		// must stay below the settings count.
		return (PickerSetting) mBlock.getSettings().get(mQueryFilters.size());
	}

	private void popLastQueryFilter() {
		// Trailing null entries are skipped so the last real filter is the one removed from the
		// manager, then any nulls left at the end are trimmed too.
		while (mQueryFilters.getLast() == null) {
			mQueryFilters.removeLast();
		}
		mQueryMgr.removeQueryFilter(mQueryFilters.getLast());
		mQueryFilters.removeLast();
		if (mQueryFilters.size() > 0) {
			while (mQueryFilters.getLast() == null) {
				mQueryFilters.removeLast();
			}
		}
	}

}
