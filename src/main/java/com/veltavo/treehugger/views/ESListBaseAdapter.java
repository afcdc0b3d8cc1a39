package com.veltavo.treehugger.views;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.veltavo.treehugger.AppViewControllerActivity;
import com.veltavo.treehugger.datasource.DataObject;
import com.veltavo.treehugger.datasource.QueryResults;
import com.veltavo.treehugger.models.blocks.ListBlockBase;
import com.veltavo.treehugger.models.other.DataSourcePath;

import java.util.ArrayList;

/**
 * Rows of a headline list: each row the value of the headline column of a result (or one of the
 * given texts), with the value at the block's subhead path under it, in the block's fonts.
 */
public class ESListBaseAdapter extends ESListAdapter {
    private static final int ROW_PADDING = 8;
    private final ListBlockBase mBaseBlock;
    private ArrayList<String> mItems;
    private String mHeadlineColumn;

    public ESListBaseAdapter(AppViewControllerActivity context, ListBlockBase block, ArrayList<String> items) {
        super(context, null, null, true);
        mBaseBlock = block;
        mItems = items;
    }

    public ESListBaseAdapter(AppViewControllerActivity context, ListBlockBase block, QueryResults queryResults, String headlineColumn) {
        super(context, null, queryResults, true);
        mBaseBlock = block;
        mHeadlineColumn = headlineColumn;
    }

    public void refresh(QueryResults queryResults, String headlineColumn) {
        refresh(queryResults);
        mHeadlineColumn = headlineColumn;
    }

    @Override
    public int getCount() {
        return mItems != null ? mItems.size() : super.getCount();
    }

    @Override
    public Object getItem(int position) {
        return mItems != null ? mItems.get(position) : super.getItem(position);
    }

    @Override
    public boolean isEnabled(int position) {
        return true;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        String headline;
        String subHead = null;
        if (mItems != null) {
            headline = mItems.get(position);
        } else {
            DataObject row = mQueryResults.getRowAtIndex(position);
            headline = row.getObjectForKey(mHeadlineColumn);
            if (mBaseBlock.getSubHead().length() > 0) subHead = row.getObjectForKey(new DataSourcePath(mBaseBlock.getSubHead()).getColumn());
        }
        // The headline is the row's first child.
        LinearLayout row = new LinearLayout(mListContext);
        row.setOrientation(LinearLayout.VERTICAL);
        row.setPadding(ROW_PADDING, ROW_PADDING, ROW_PADDING, ROW_PADDING);
        row.addView(makeLabel(headline, mBaseBlock.getHeadlineFontSpec(), mBaseBlock.getHeadlineMaximumLines()));
        if (subHead != null) row.addView(makeLabel(subHead, mBaseBlock.getSubHeadFontSpec(), mBaseBlock.getSubHeadMaximumLines()));
        return row;
    }
}
