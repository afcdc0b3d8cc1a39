/*
 * Shows a data source's current query results as a grid of thumbnails that is created lazily.
 * getViewLayout only builds the container, which is a RelativeLayout or a FrameLayout. refreshView
 * then fetches the results from the block's QueryMgr, builds the grid and adapter the first time
 * rows exist, and afterwards hands new results to that adapter. When results are appended for this
 * block's data source, a refresh is posted to the UI thread. A tap moves the results cursor to the
 * tapped row and then fires the block's "tap" event.
 */
package com.veltavo.treehugger.controllers.blocks;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;

import com.veltavo.treehugger.AppResource;
import com.veltavo.treehugger.AppViewControllerActivity;
import com.veltavo.treehugger.datasource.QueryMgr;
import com.veltavo.treehugger.datasource.QueryResults;
import com.veltavo.treehugger.models.blocks.Block;
import com.veltavo.treehugger.models.blocks.ThumbnailsBlock;
import com.veltavo.treehugger.views.ThumbnailsAdapter;

public class ThumbnailsController extends BlockViewController {

	ThumbnailsBlock mBlock;
	AppViewControllerActivity mContext;
	ViewGroup mLayout;
	GridView mGridView;
	QueryResults mQueryResults; 
	
	public ThumbnailsController(Block block) {
		super(block);
		mBlock = (ThumbnailsBlock) block;		
	}

	private AdapterView.OnItemClickListener onItemClickedListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView parent, View v, int position, long id) {
			// Setting the cursor first means the "tap" handler runs with the tapped row as
			// current.
			mQueryResults.setCursorIndex(position);
			mBlock.handleEvent(mContext, "tap", v);
		}
	};

	@Override
	public void refreshView() {
		QueryMgr queryMgr = AppResource.getQueryMgrWithDataSourcePath(mBlock.getDataSource());
		mQueryResults = queryMgr.getCurrentQueryResults();
		
		// With no results nothing is built. The grid is created and added on the first refresh
		// that has rows; once it is there, it follows the results, none included.
		if (isEmptyList() && (mGridView == null || mQueryResults == null))
			return;
	
		if (mGridView == null)
			mGridView = getGridView();
		
		ListAdapter adapter = mGridView.getAdapter();

		if (adapter == null) {
			ThumbnailsAdapter thumbnailsAdapter = new ThumbnailsAdapter(mContext,
					mQueryResults, mBlock);
			mGridView.setAdapter(thumbnailsAdapter);
			// mLayout comes from getViewLayout, so that method must have run before the first
			// refresh that has rows.
			mLayout.addView(mGridView);
		}
		else {
			((ThumbnailsAdapter) adapter).refresh(mQueryResults);
			((ThumbnailsAdapter) adapter).notifyDataSetChanged();
		}
	}

	
	@Override
	public View getViewLayout(AppViewControllerActivity context) {
		mContext = context;

		// A RelativeLayout is used only when data loading indicator is to be shown
		if (block.showsDataLoadingIndicator())
			mLayout = new RelativeLayout(context);
		else
			mLayout = new FrameLayout(context);

		mLayout.setLayoutParams(new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		setLayoutBackground(context, mLayout, block);

		return mLayout;
	}

	@Override
	public Class getBlockClass() {
		return ThumbnailsBlock.class;
	}

	private boolean isEmptyList() {
		if (mQueryResults == null  || mQueryResults.getCount() == 0)
			return true;

		return false;
	}

	private GridView getGridView() {
		GridView gridView = new GridView(mContext);
		gridView.setOnItemClickListener(onItemClickedListener);

		// getImageAcross sets the column count, and the block's margin is used for both horizontal
		// and vertical spacing.
		gridView.setNumColumns(mBlock.getImageAcross());
		gridView.setHorizontalSpacing(mBlock.getMargin());
		gridView.setVerticalSpacing(mBlock.getMargin());

		return gridView;
	}

	@Override
	public void didFinishAppendWithResults(QueryMgr queryMgr, QueryResults queryResults) {
		// Appends for other data sources are ignored. The refresh goes through runOnUiThread
		// because the views may only be touched there.
		if (queryMgr.equals(AppResource.getQueryMgrWithDataSourcePath(mBlock.getDataSource()))) {
			mContext.runOnUiThread(new Runnable() {
				public void run() {
					refresh();
				}
			});
		}

	}

}
