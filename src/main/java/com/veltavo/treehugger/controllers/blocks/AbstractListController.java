/*
 * Base for list blocks. It stacks a ListView and a centred empty-text TextView in one FrameLayout
 * and shows exactly one of them at a time. getViewLayout builds both views, loads rows once and
 * attaches the adapter. refreshView reloads the rows, chooses between the list and the empty text
 * using isEmptyList, and passes the existing adapter to refreshAdapter. Subclasses supply the
 * adapter, the emptiness test and the empty text.
 */
package com.veltavo.treehugger.controllers.blocks;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.veltavo.treehugger.AppViewControllerActivity;
import com.veltavo.treehugger.models.blocks.Block;
import com.veltavo.treehugger.models.other.FontSpec;

/**
 * Base of the list blocks: a list of rows from an adapter, and the block's empty text in its
 * place when there is nothing to show. Subclasses load their rows in refreshResults.
 */
public abstract class AbstractListController extends BlockViewController {
    protected ListView mListView;
    protected TextView mEmptyView;

    AbstractListController(Block block) {
        super(block);
    }

    @Override
    protected View getViewLayout(AppViewControllerActivity context) {
        // Must be set before getListView runs, because that method builds the list from mContext.
        mContext = context;
        FrameLayout layout = new FrameLayout(context);
        mListView = getListView();
        layout.addView(mListView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mEmptyView = new TextView(context);
        mEmptyView.setGravity(Gravity.CENTER);
        mEmptyView.setTextColor(Color.GRAY);
        FontSpec font = getEmptyResultFontSpec();
        if (font != null) font.applyTo(mEmptyView);
        // Stays hidden until a refreshView finds the list empty.
        mEmptyView.setVisibility(View.GONE);
        layout.addView(mEmptyView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setLayoutBackground(context, layout, block);
        // The rows known now; refreshView shows the rows that come later.
        refreshResults();
        // The rows are loaded before the adapter is created, so getListAdapter can build from
        // them.
        mListView.setAdapter(getListAdapter());
        return layout;
    }

    /** Makes the list; called once, by getViewLayout. */
    protected ListView getListView() {
        ListView listView = new ListView(mContext);
        listView.setCacheColorHint(Color.TRANSPARENT);
        // When the block gives rows their own colour, the list's own background is cleared to
        // transparent.
        if (block.getRowBackgroundColor() != 0) listView.setBackgroundColor(Color.TRANSPARENT);
        return listView;
    }

    @Override
    public void refreshView() {
        // Does nothing until getViewLayout has built the views, so an early refresh cannot reach
        // null views.
        if (mListView == null) return;
        refreshResults();
        boolean empty = isEmptyList();
        mEmptyView.setText(getEmptyResultText());
        mEmptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
        mListView.setVisibility(empty ? View.GONE : View.VISIBLE);
        // The adapter set in getViewLayout is reused, so subclasses update it in place rather than
        // replacing it.
        refreshAdapter(mListView.getAdapter());
    }

    protected void setDivider(int color) {
        // Zero keeps the list's default divider; any other colour gives a one-pixel line.
        if (color != 0) {
            mListView.setDivider(new ColorDrawable(color));
            mListView.setDividerHeight(1);
        }
    }

    protected abstract ListAdapter getListAdapter();

    protected abstract void refreshAdapter(ListAdapter adapter);

    protected abstract FontSpec getEmptyResultFontSpec();

    protected abstract String getEmptyResultText();

    protected abstract boolean isEmptyList();

    /** Loads the rows to show. */
    protected abstract void refreshResults();
}
