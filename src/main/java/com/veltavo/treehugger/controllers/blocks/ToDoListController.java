package com.veltavo.treehugger.controllers.blocks;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.veltavo.treehugger.R;
import com.veltavo.treehugger.datasource.local.LocalDataObject;
import com.veltavo.treehugger.models.blocks.Block;
import com.veltavo.treehugger.models.blocks.ToDoListBlock;
import com.veltavo.treehugger.models.other.FontSpec;
import com.veltavo.treehugger.models.other.ToDoItem;
import com.veltavo.treehugger.models.other.ToDoItemOrder;
import com.veltavo.treehugger.views.ToDoItemEditView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The to-do items (todo_add) with their tags, in the order ToDoItemOrder keeps: one order row per
 * item, holding the item's row id; a new item goes last. A tap edits the item, a long press deletes
 * it.
 */
public class ToDoListController extends AbstractListController {
    /**
     * Request id handed to showDialog along with the edit dialog.
     */
    private static final int DIALOG_EDIT = 500;
    private final ToDoListBlock mBlock;
    /**
     * Cleared and refilled in place by refreshResults. The list view's positions index straight
     * into it, so it must match what the adapter last reported.
     */
    private final ArrayList<ToDoItem> mItems = new ArrayList<ToDoItem>();

    public ToDoListController(Block block) {
        super(block);
        mBlock = (ToDoListBlock) block;
    }

    @Override
    protected ListView getListView() {
        ListView listView = super.getListView();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Positions are used as indexes into mItems, matching getItemId, which returns the
                // position itself.
                edit(mItems.get(position));
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
                delete(mItems.get(position));
                // Returning true consumes the long press, so no ordinary click is delivered after
                // it.
                return true;
            }
        });
        return listView;
    }

    private void edit(final ToDoItem item) {
        final ToDoItemEditView editView = new ToDoItemEditView(mContext);
        editView.setItemName(item.getName());
        editView.setItemTag(item.getTag());
        // Changes apply only through the OK button; Cancel closes the dialog and leaves the item
        // untouched.
        showDialog(mContext, DIALOG_EDIT, new AlertDialog.Builder(mContext).setView(editView)
                .setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The edited values are written onto the same item object, saved, and then
                        // refreshView rereads every item, so the list shows what was stored.
                        item.setName(editView.getItemName());
                        item.setTag(editView.getItemTag());
                        item.save();
                        refreshView();
                    }
                }).setNegativeButton(R.string.alert_dialog_cancel, null).create());
    }

    private void delete(ToDoItem item) {
        ToDoItemOrder order = new ToDoItemOrder();
        order.setItem(item.getRowID());
        // The order row is found by example with only the item's row id set. When none exists, the
        // item itself is still deleted below.
        LocalDataObject orderRow = order.getByExample();
        if (orderRow != null) ((ToDoItemOrder) orderRow).delete();
        item.delete();
        refreshView();
    }

    @Override
    protected ListAdapter getListAdapter() {
        return new BaseAdapter() {
            public int getCount() {
                return mItems.size();
            }

            public Object getItem(int position) {
                return mItems.get(position);
            }

            public long getItemId(int position) {
                // Ids are plain positions, so they do not stay with an item when the order
                // changes.
                return position;
            }

            public View getView(int position, View convertView, ViewGroup parent) {
                // A new row is built on every call; convertView is not used.
                LinearLayout row = new LinearLayout(mContext);
                row.setOrientation(LinearLayout.VERTICAL);
                row.setPadding(8, 8, 8, 8);
                row.addView(label(mItems.get(position).getName(), mBlock.getItemFontSpec()));
                String tag = mItems.get(position).getTag();
                // The tag line is added whenever the tag is non-null, even an empty one.
                if (tag != null) row.addView(label(tag, mBlock.getTagFontSpec()));
                return row;
            }
        };
    }

    private TextView label(String text, FontSpec font) {
        TextView label = new TextView(mContext);
        label.setText(text);
        // Black is the default colour; a FontSpec applied after it may change it.
        label.setTextColor(Color.BLACK);
        if (font != null) font.applyTo(label);
        return label;
    }

    @Override
    protected void refreshAdapter(ListAdapter adapter) {
        ((BaseAdapter) adapter).notifyDataSetChanged();
    }

    @Override
    protected FontSpec getEmptyResultFontSpec() {
        return null;
    }

    @Override
    protected String getEmptyResultText() {
        return "";
    }

    @Override
    protected boolean isEmptyList() {
        return mItems.isEmpty();
    }

    /** The items in their kept order; items not yet ordered are added last. */
    @Override
    protected void refreshResults() {
        // itemsById finds an item from an order row's item id. unordered holds the items not yet
        // placed and shrinks as order rows claim them.
        HashMap<String, ToDoItem> itemsById = new HashMap<String, ToDoItem>();
        ArrayList<ToDoItem> unordered = new ArrayList<ToDoItem>();
        for (LocalDataObject item : new ToDoItem().queryByExample()) {
            itemsById.put(item.getRowID(), (ToDoItem) item);
            unordered.add((ToDoItem) item);
        }
        mItems.clear();
        for (LocalDataObject order : new ToDoItemOrder().queryByExample()) {
            ToDoItem item = itemsById.get(((ToDoItemOrder) order).getItem());
            // remove returns false for an item already placed, so a second order row for the same
            // item is skipped. Order rows whose item no longer exists are also skipped. For
            // example, items A, B, C with order rows B, X, A, B give mItems B, A, leaving C
            // unordered.
            if (item != null && unordered.remove(item)) mItems.add(item);
        }
        // Each leftover item gets a new order row saved now, so it keeps its place at the end on
        // later refreshes. Continuing the example, C is saved and appended, giving B, A, C.
        for (ToDoItem item : unordered) {
            ToDoItemOrder order = new ToDoItemOrder();
            order.setItem(item.getRowID());
            order.save();
            mItems.add(item);
        }
    }
}
