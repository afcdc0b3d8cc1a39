/*
 * Shows each row of the block's data source as a list item of styled text made from the block's
 * markup. refreshResults looks up the query manager for the feed and keeps its results in
 * mQueryResults. The adapter reads those results, and the tap listener moves their cursor. Because
 * the markup is read against the current row, getView moves the cursor to the row it draws and
 * then puts it back, so drawing never changes which row a later tap or event sees.
 */
package com.veltavo.treehugger.controllers.blocks;

import android.graphics.Color;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.veltavo.treehugger.AppResource;
import com.veltavo.treehugger.datasource.QueryMgr;
import com.veltavo.treehugger.datasource.QueryResults;
import com.veltavo.treehugger.models.blocks.Block;
import com.veltavo.treehugger.models.blocks.FormattedListBlock;
import com.veltavo.treehugger.models.other.FontSpec;

/**
 * A list whose rows are the block's markup (HTML), filled from each row of its data source. A tap
 * makes the row current and fires "tap".
 */
public class FormattedListController extends AbstractListController {
    private final FormattedListBlock mBlock;
    /**
     * Null until refreshResults finds a query manager for the feed, and also null when none
     * exists. Both the adapter and isEmptyList treat null as no rows.
     */
    private QueryResults mQueryResults;

    public FormattedListController(Block block) {
        super(block);
        mBlock = (FormattedListBlock) block;
    }

    @Override
    protected ListView getListView() {
        ListView listView = super.getListView();
        // Style 0 hides the separators by making them zero pixels high. Any other style keeps the
        // list's default divider.
        if (mBlock.getItemSeparatorStyle() == 0) listView.setDividerHeight(0);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Sets the tapped row as current before the event fires, so handlers of "tap" read
                // that row's values.
                mQueryResults.setCursorIndex(position);
                mBlock.handleEvent(mContext, "tap", v);
            }
        });
        return listView;
    }

    @Override
    protected ListAdapter getListAdapter() {
        return new BaseAdapter() {
            public int getCount() {
                // With no results yet, the list has zero rows instead of failing.
                return mQueryResults == null ? 0 : mQueryResults.getCount();
            }

            public Object getItem(int position) {
                return mQueryResults.getRowAtIndex(position);
            }

            public long getItemId(int position) {
                return position;
            }

            public View getView(int position, View convertView, ViewGroup parent) {
                // Saves the current row, because the cursor is borrowed only to fill this row's
                // markup.
                int cursor = mQueryResults.getCursorIndex();
                mQueryResults.setCursorIndex(position);
                TextView row = new TextView(mContext);
                // The markup is read while the cursor is at this position, so it renders with this
                // row's values. A fresh TextView is built on every call and convertView is never
                // reused.
                row.setText(Html.fromHtml(mBlock.getMarkUp()));
                row.setTextColor(Color.BLACK);
                row.setPadding(8, 8, 8, 8);
                // A height of 0 or less leaves the row at its natural height. A positive height is
                // scaled through AppResource before use as the minimum.
                if (mBlock.getListItemHeight() > 0) row.setMinHeight(AppResource.getInstance().getScaledDimension(mBlock.getListItemHeight()));
                // Restores the saved cursor, so drawing rows on scroll doesn't move the selection
                // made by a tap.
                mQueryResults.setCursorIndex(cursor);
                return row;
            }
        };
    }

    @Override
    protected void refreshAdapter(ListAdapter adapter) {
        ((BaseAdapter) adapter).notifyDataSetChanged();
    }

    @Override
    protected FontSpec getEmptyResultFontSpec() {
        // No font is given for the empty-list message.
        return null;
    }

    @Override
    protected String getEmptyResultText() {
        return "";
    }

    @Override
    protected boolean isEmptyList() {
        // Empty both when no results exist yet and when the query returned zero rows.
        return mQueryResults == null || mQueryResults.getCount() == 0;
    }

    @Override
    protected void refreshResults() {
        // The block's feed names the data source. A missing query manager leaves the list with no
        // results instead of failing.
        QueryMgr queryMgr = AppResource.getQueryMgrWithDataSourcePath(mBlock.getFeed());
        mQueryResults = queryMgr == null ? null : getQueryResultsForQueryMgr(queryMgr);
    }
}
