/*
 * Lists favorites of the block's feed through the app's local query manager for that feed, with
 * that manager filtered to favorites only. refreshResults takes the manager's current results,
 * which the adapter, isEmptyList and both click listeners read. A tap moves the results cursor to
 * the tapped row before the block's "tap" event runs, and a long press asks for confirmation and
 * then deletes the matching stored favorite and its row.
 */
package com.veltavo.treehugger.controllers.blocks;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.veltavo.treehugger.AppResource;
import com.veltavo.treehugger.R;
import com.veltavo.treehugger.datasource.DataObject;
import com.veltavo.treehugger.datasource.QueryMgr;
import com.veltavo.treehugger.datasource.local.LocalQueryMgr;
import com.veltavo.treehugger.datasource.local.LocalQueryResults;
import com.veltavo.treehugger.models.blocks.Block;
import com.veltavo.treehugger.models.blocks.FavoriteListBlockOld;
import com.veltavo.treehugger.models.other.Favorite;
import com.veltavo.treehugger.models.other.FontSpec;
import com.veltavo.treehugger.views.ESListBaseAdapter;

public class FavoritesListControllerOld extends AbstractListController {

    private static final int DIALOG_ALERT = 400;

    /**
     * Current results of the feed's local query manager; null until refreshResults runs.
     */
    protected LocalQueryResults mQueryResults;

    private FavoriteListBlockOld mBlock;

    private int mPositionSelected;

    public FavoritesListControllerOld(Block block) {
        super(block);
        mBlock = (FavoriteListBlockOld) block;
    }

    @Override
    public Class getBlockClass() {
        return FavoriteListBlockOld.class;
    }

    @Override
    protected ListView getListView() {
        ListView list = super.getListView();
        list.setOnItemClickListener(onItemClickedListener);
        list.setOnItemLongClickListener(onItemLongClickListener);
        return list;
    }

    @Override
    public void refreshQueryMgr(QueryMgr queryMgr) {
        // Only the manager for this block's feed is changed; its filters are cleared first so the
        // favorites filter is the only one left.
        if (queryMgr.equals(AppResource.getQueryMgrWithDataSourcePath(mBlock.getFeed()))) {
            ((LocalQueryMgr) queryMgr).clearQueryFilters();
            ((LocalQueryMgr) queryMgr).setFavoritesFilter(true);
        }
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
    protected ListAdapter getListAdapter() {
        return new ESListBaseAdapter(mContext, mBlock, mQueryResults, mBlock.getHeadline());
    }

    @Override
    protected void refreshAdapter(ListAdapter adapter) {
        ((ESListBaseAdapter) adapter).refresh(mQueryResults);
        ((ESListBaseAdapter) adapter).notifyDataSetChanged();
    }

    @Override
    protected boolean isEmptyList() {
        // Missing results count as an empty list.
        return mQueryResults == null || mQueryResults.getCount() == 0;
    }

    @Override
    protected void refreshResults() {
        mQueryResults = (LocalQueryResults) getQueryMgr().getCurrentQueryResults();
    }

    private LocalQueryMgr getQueryMgr() {
        return AppResource.getLocalQueryMgrWithDataSourcePath(mBlock.getFeed());
    }

    private AdapterView.OnItemClickListener onItemClickedListener = new AdapterView.OnItemClickListener() {

        public void onItemClick(AdapterView parent, View v, int position, long id) {
            // Moving the cursor before the event runs makes the tapped row the current one in the
            // results while "tap" is handled.
            mQueryResults.setCursorIndex(position);
            mBlock.handleEvent(mContext, "tap", v);
        }

    };

    private AdapterView.OnItemLongClickListener onItemLongClickListener = new AdapterView.OnItemLongClickListener() {
        public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long l) {

            mPositionSelected = position; // Position used later in the dialog callback.

            AlertDialog alert = new AlertDialog.Builder(mContext).setIcon(android.R.drawable.ic_dialog_alert)
                    .setTitle(R.string.alert_title_delete).setMessage(R.string.alert_message_favorite)
                    .setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            deleteFavorite(mPositionSelected);
                        }
                    }).setNegativeButton(R.string.alert_dialog_cancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.cancel();
                        }
                    }).create();

            // Displays the confirmation dialogue
            showDialog(mContext, DIALOG_ALERT, alert);
            return true;
        }

        private void deleteFavorite(int position) {

            // Delete the favorite
            DataObject row = mQueryResults.getRowAtIndex(mPositionSelected);
            // The row's value under the manager's puk key, together with the feed, identifies the
            // stored favorite.
            String puk = row.getObjectForKey(getQueryMgr().getPuk());

            Favorite favorite = (Favorite) new Favorite(mBlock.getFeed(), puk, null).getByExample();
            // When no stored favorite matches, nothing is deleted from storage, but the row is
            // still removed below.
            if (favorite != null) {
                favorite.delete();
            }

            // Set updated results
            if (mQueryResults.getCount() > 1) {
                // With more than one row, the row is removed from the results in place and the
                // adapter redrawn; removing the last row instead runs a full refresh().
                mQueryResults.deleteRowAtIndex(mPositionSelected);
                refreshAdapter(mListView.getAdapter());
            } else
                // Refresh query results
                refresh();
        }
    };

}
