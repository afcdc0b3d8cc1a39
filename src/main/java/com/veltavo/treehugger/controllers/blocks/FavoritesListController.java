/*
 * Lists the favorites saved for the block's feed, reading them directly with
 * Favorite.queryByExample instead of through a query manager. refreshResults fills mItems, which
 * the adapter, isEmptyList and both click listeners index through getCurrentPos, so it must run
 * before any of them. A tap makes the tapped favorite current for the feed while the block's "tap"
 * event runs, and a long press asks for confirmation and then deletes the favorite from storage
 * and from the list.
 */
package com.veltavo.treehugger.controllers.blocks;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.veltavo.treehugger.AppViewControllerActivity;
import com.veltavo.treehugger.R;
import com.veltavo.treehugger.datasource.QueryMgr;
import com.veltavo.treehugger.datasource.local.LocalDataObject;
import com.veltavo.treehugger.models.blocks.Block;
import com.veltavo.treehugger.models.blocks.FavoriteListBlock;
import com.veltavo.treehugger.models.blocks.ListBlock;
import com.veltavo.treehugger.models.other.DataSourcePath;
import com.veltavo.treehugger.models.other.Favorite;
import com.veltavo.treehugger.views.ESListAdapter;

import java.util.ArrayList;

public class FavoritesListController extends ListController {

    private static final int DIALOG_ALERT = 400;

    private FavoriteListBlock mBlock;

    private int mPositionSelected;

    /**
     * Favorites of the feed in the order queryByExample returns them; null until refreshResults
     * runs.
     */
    private ArrayList<LocalDataObject> mItems;

    public FavoritesListController(Block block) {
        super(block);
        // The block must be a FavoriteListBlock, or this cast throws ClassCastException.
        mBlock = (FavoriteListBlock) block;
    }

    @Override
    public Class getBlockClass() {
        return FavoriteListBlock.class;
    }

    @Override
    protected ListView getListView() {
        ListView list = super.getListView();
        list.setOnItemClickListener(onItemClickedListener);
        list.setOnItemLongClickListener(onItemLongClickListener);
        return list;
    }

    /**
     * Left empty because the favorites are read with queryByExample in refreshResults, not through
     * a query manager.
     */
    @Override
    public void refreshQueryMgr(QueryMgr queryMgr) {

    }

    @Override
    protected ListAdapter getListAdapter() {
        FavoritesListAdapter adapter = new FavoritesListAdapter(mContext, mBlock);
        setItemViews(adapter);
        return adapter;
    }

    @Override
    protected void refreshAdapter(ListAdapter adapter) {
        ((FavoritesListAdapter) adapter).notifyDataSetChanged();
    }

    @Override
    protected boolean isEmptyList() {
        // The list counts as empty only when there are no favorites and neither a top nor a bottom
        // item controller is set.
        return mItems.size() == 0 && mTopItemController == null && mBottomItemController == null;
    }

    @Override
    protected void refreshResults() {
        mItems = new Favorite(mBlock.getFeed(), null, null).queryByExample();
    }

    protected class FavoritesListAdapter extends ESListAdapter {

        public FavoritesListAdapter(AppViewControllerActivity context, ListBlock block) {
            // The last argument tells the base adapter whether the block handles a "tap" event.
            super(context, block, null, mBlock.handlesEvent("tap"));
        }

        @Override
        public int getCount() {
            // mCountAdd adds the base adapter's extra rows to the number of favorites.
            return mItems.size() + mCountAdd;
        }

        @Override
        public Object getItem(int position) {
            return mItems.get(getCurrentPos(position));
        }

        /**
         * Makes the row's favorite the current one while the row view is built,
         * then restores the previous current favorite.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows with a negative row index are not favorites and are built by the base adapter
            // unchanged.
            if (getRowIndex(position) < 0) return super.getView(position, convertView, parent);

            View retView;

            DataSourcePath feed = mBlock.getFeed();

            // The feed's current favorite is saved here before the row's favorite replaces it.
            Favorite favorite = Favorite.getCurrentFavoriteForDataSourcePath(feed);

            Favorite currentFav = (Favorite)mItems.get(getCurrentPos(position));
            Favorite.addCurrentFavorite(currentFav);

            retView = super.getView(position, convertView, parent);

            // With no earlier favorite, the current entry is removed rather than left pointing at
            // this row.
            if (favorite == null)
                Favorite.removeCurrentFavoriteForDataSourcePath(feed);
            else
                Favorite.addCurrentFavorite(favorite);

            return retView;

        }
    }

    private AdapterView.OnItemClickListener onItemClickedListener = new AdapterView.OnItemClickListener() {

        public void onItemClick(AdapterView parent, View v, int position, long id) {
            // The favorite is current while the event runs, so handlers of "tap" see the tapped
            // row, and lists of the feed show their own rows afterwards.
            Favorite.addCurrentFavorite((Favorite)mItems.get(getCurrentPos(position)));
            mBlock.handleEvent(mContext, "tap", v);
            Favorite.removeCurrentFavoriteForDataSourcePath(mBlock.getFeed());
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

            int pos = getCurrentPos(position);
            // pos is the index in mItems, one below the row position when a top row is shown.
            Favorite favorite = (Favorite)mItems.get(pos);

            if (favorite != null) {
                favorite.delete();
            }

            // Set updated results
            if (mItems.size() > 1) {
                // With more than one favorite the item is dropped in place and the adapter
                // redrawn; deleting the last one falls back to refresh() instead.
                mItems.remove(pos);
                refreshAdapter(mListView.getAdapter());
            }
            else {
                // Refresh query results
                refresh();
            }

        }
    };

    public int getCurrentPos(int pos)
    {
        // When a top item row is displayed it takes position 0, so list position 3 maps to index 2
        // in mItems.
        if (mDisplayTopItemController) {
            pos = pos - 1;
        }

        return pos;
    }
}
