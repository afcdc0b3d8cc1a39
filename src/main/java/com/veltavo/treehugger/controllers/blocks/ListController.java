/*
 * Lists a data source's results through ESListAdapter, with optional top and bottom item blocks
 * whose views the adapter places around the results. It also supports a "more" row while the query
 * manager reports further results. The query manager comes from the feed each time it is needed.
 * refreshResults keeps its results in mQueryResults. getListAdapter and refreshAdapter pass those
 * results, the item views and the has-more flag to the adapter. A tap on the "more" row fetches
 * more results, and when they arrive didFinishAppendWithResults redraws the list on the UI thread.
 */
package com.veltavo.treehugger.controllers.blocks;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.veltavo.treehugger.AppResource;
import com.veltavo.treehugger.AppViewControllerActivity;
import com.veltavo.treehugger.datasource.QueryMgr;
import com.veltavo.treehugger.datasource.QueryResults;
import com.veltavo.treehugger.models.blocks.Block;
import com.veltavo.treehugger.models.blocks.ListBlock;
import com.veltavo.treehugger.models.other.FontSpec;
import com.veltavo.treehugger.views.ESListAdapter;

import java.util.ArrayList;

/**
 * A list block: one row per result of its data source. A tap makes that row current and fires the
 * block's "tap"; the "more" row fetches the source's next rows.
 */
public class ListController extends AbstractListController {
    protected ListBlock mListBlock;
    protected QueryResults mQueryResults;
    /**
     * Null when the block has no top item or its controller can't be made. A top or bottom item
     * keeps the list from counting as empty.
     */
    protected BlockViewController mTopItemController;
    protected BlockViewController mBottomItemController;
    /**
     * Set in getViewLayout only when the top controller exists.
     */
    protected boolean mDisplayTopItemController;

    public ListController(Block block) {
        super(block);
        mListBlock = (ListBlock) block;
    }

    @Override
    protected View getViewLayout(AppViewControllerActivity context) {
        // The context is stored first, because the adapter and the item views that getViewLayout
        // leads to build with mContext.
        mContext = context;
        if (mListBlock.topItemBlockExists()) {
            mTopItemController = getControllerWithBlock(AppResource.getInstance().getBlockWithID(mListBlock.getTopItemBlockId()));
        }
        if (mListBlock.bottomItemBlockExists()) {
            mBottomItemController = getControllerWithBlock(AppResource.getInstance().getBlockWithID(mListBlock.getBottomItemBlockId()));
        }
        mDisplayTopItemController = mTopItemController != null;
        // The item controllers are made before this call, so they exist whenever the base layout
        // reaches getListAdapter and setItemViews.
        View layout = super.getViewLayout(context);
        setDivider(mListBlock.getRowSeparatorColor());
        return layout;
    }

    @Override
    protected ListView getListView() {
        ListView listView = super.getListView();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                ESListAdapter adapter = (ESListAdapter) parent.getAdapter();
                // The "more" row fires no "tap" and leaves the cursor alone. It only asks the
                // query manager for the next rows.
                if (adapter.isMoreRow(position)) {
                    QueryMgr queryMgr = getQueryMgr();
                    if (queryMgr != null) queryMgr.fetchMoreResults();
                    return;
                }
                int index = adapter.getRowIndex(position);
                // A negative index is a row with no result behind it, so the tap is ignored.
                if (index < 0) return;
                if (mQueryResults != null) mQueryResults.setCursorIndex(index);
                block.handleEvent(mContext, "tap", v);
            }
        });
        // A positive inter-item height replaces the divider height, and 0 or less keeps the
        // default.
        if (mListBlock.getInterItemHeight() > 0) listView.setDividerHeight(mListBlock.getInterItemHeight());
        return listView;
    }

    protected QueryMgr getQueryMgr() {
        // Looked up again on every call instead of cached, and null when no query manager exists
        // for the feed.
        return AppResource.getQueryMgrWithDataSourcePath(mListBlock.getFeed());
    }

    @Override
    protected ListAdapter getListAdapter() {
        // Whether the block handles "tap" is passed to the adapter when it is built.
        ESListAdapter adapter = new ESListAdapter(mContext, mListBlock, mQueryResults, block.handlesEvent("tap"));
        setItemViews(adapter);
        return adapter;
    }

    protected void setItemViews(ESListAdapter adapter) {
        // Each item controller is asked for its view with mContext, and a missing controller gives
        // a null view.
        adapter.setItemViews(mTopItemController == null ? null : mTopItemController.getView(mContext),
                mBottomItemController == null ? null : mBottomItemController.getView(mContext));
        QueryMgr queryMgr = getQueryMgr();
        // Without a query manager there is no "more" row.
        adapter.setHasMore(queryMgr != null && queryMgr.hasMoreResults());
    }

    @Override
    protected void refreshAdapter(ListAdapter adapter) {
        ESListAdapter listAdapter = (ESListAdapter) adapter;
        // The new results go in first, so the recomputed has-more flag and the redraw both match
        // them.
        listAdapter.refresh(mQueryResults);
        QueryMgr queryMgr = getQueryMgr();
        listAdapter.setHasMore(queryMgr != null && queryMgr.hasMoreResults());
        listAdapter.notifyDataSetChanged();
    }

    @Override
    protected FontSpec getEmptyResultFontSpec() {
        return mListBlock.getEmptyResultFontSpec();
    }

    @Override
    protected String getEmptyResultText() {
        return mListBlock.getEmptyResultText();
    }

    @Override
    protected boolean isEmptyList() {
        // For example, zero results with a top item still shows the list rather than the
        // empty-result message.
        return (mQueryResults == null || mQueryResults.getCount() == 0) && mTopItemController == null && mBottomItemController == null;
    }

    @Override
    protected void refreshResults() {
        QueryMgr queryMgr = getQueryMgr();
        mQueryResults = queryMgr == null ? null : getQueryResultsForQueryMgr(queryMgr);
    }

    /** More rows came: they show below the others. */
    @Override
    public void didFinishAppendWithResults(QueryMgr queryMgr, QueryResults results) {
        // The view is refreshed on the UI thread, since Android views may only be changed there.
        mContext.runOnUiThread(new Runnable() {
            public void run() {
                refreshView();
            }
        });
    }

    @Override
    public ArrayList<BlockViewController> getSubBlockControllers() {
        // A new list is built on each call, holding only the item controllers that exist.
        ArrayList<BlockViewController> controllers = new ArrayList<BlockViewController>();
        if (mTopItemController != null) controllers.add(mTopItemController);
        if (mBottomItemController != null) controllers.add(mBottomItemController);
        return controllers;
    }
}
