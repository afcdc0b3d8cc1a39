/*
 * Lists the rows of the block's data source, each shown by ESListBaseAdapter from the row's value
 * in the headline column. refreshResults fetches results through the query manager for the feed.
 * getListAdapter and refreshAdapter hand those results to the adapter together with the column
 * name taken from the headline path. A tap moves the results' cursor to that row before the
 * block's "tap" event fires, so handlers see the tapped row.
 */
package com.veltavo.treehugger.controllers.blocks;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.veltavo.treehugger.AppResource;
import com.veltavo.treehugger.datasource.QueryMgr;
import com.veltavo.treehugger.datasource.QueryResults;
import com.veltavo.treehugger.models.blocks.Block;
import com.veltavo.treehugger.models.blocks.HeadlineListBlock;
import com.veltavo.treehugger.models.other.DataSourcePath;
import com.veltavo.treehugger.models.other.FontSpec;
import com.veltavo.treehugger.views.ESListBaseAdapter;

/**
 * A list of its data source's rows by the values at its headline and subhead paths. A tap makes the row
 * current and fires "tap".
 */
public class HeadlineListController extends AbstractListController {
    private final HeadlineListBlock mBlock;
    /**
     * Null when no query manager exists for the feed. isEmptyList then reports the list as empty.
     */
    private QueryResults mQueryResults;

    public HeadlineListController(Block block) {
        super(block);
        mBlock = (HeadlineListBlock) block;
    }

    @Override
    protected ListView getListView() {
        ListView listView = super.getListView();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The cursor must move first so that "tap" handlers read the tapped row.
                mQueryResults.setCursorIndex(position);
                mBlock.handleEvent(mContext, "tap", v);
            }
        });
        return listView;
    }

    @Override
    protected ListAdapter getListAdapter() {
        // The adapter gets the results as they stand when the list is built. Later results reach
        // it only through refreshAdapter.
        return new ESListBaseAdapter(mContext, mBlock, mQueryResults, getHeadlineColumn());
    }

    @Override
    protected void refreshAdapter(ListAdapter adapter) {
        ((ESListBaseAdapter) adapter).refresh(mQueryResults, getHeadlineColumn());
        ((ESListBaseAdapter) adapter).notifyDataSetChanged();
    }

    /** The headline is a path: "/source/table/column". */
    private String getHeadlineColumn() {
        // Only the last part of the path is kept. For example, "/source/table/column" gives the
        // column name "column".
        return new DataSourcePath(mBlock.getHeadline()).getColumn();
    }

    @Override
    protected FontSpec getEmptyResultFontSpec() {
        return mBlock.getEmptyResultFontSpec();
    }

    @Override
    protected String getEmptyResultText() {
        return mBlock.getEmptyResultText();
    }

    @Override
    protected boolean isEmptyList() {
        // True both before any results exist and for a query with zero rows.
        return mQueryResults == null || mQueryResults.getCount() == 0;
    }

    @Override
    protected void refreshResults() {
        QueryMgr queryMgr = AppResource.getQueryMgrWithDataSourcePath(mBlock.getFeed());
        mQueryResults = queryMgr == null ? null : getQueryResultsForQueryMgr(queryMgr);
    }
}
