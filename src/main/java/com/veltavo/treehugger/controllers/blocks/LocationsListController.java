/*
 * Lists the saved locations by name. refreshResults refills mLocations from an ESLocation query by
 * example, and the ArrayAdapter shows that same list, so refreshAdapter only has to notify it. A
 * tap writes the tapped location's name, latitude and longitude to DictMgr under the block's three
 * keys, then fires "tap", so handlers can read the chosen place from the dictionary.
 */
package com.veltavo.treehugger.controllers.blocks;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.veltavo.treehugger.datasource.local.LocalDataObject;
import com.veltavo.treehugger.managers.DictMgr;
import com.veltavo.treehugger.models.blocks.Block;
import com.veltavo.treehugger.models.blocks.LocationsListBlock;
import com.veltavo.treehugger.models.other.ESLocation;
import com.veltavo.treehugger.models.other.FontSpec;

import java.util.ArrayList;

/**
 * The saved locations (loc_add) by name. A tap puts the location's name, latitude and longitude in
 * the dictionary under the block's keys and fires "tap".
 */
public class LocationsListController extends AbstractListController {
    private final LocationsListBlock mBlock;
    /**
     * The adapter is given this exact list, so refreshResults must clear and refill it in place,
     * never replace it.
     */
    private final ArrayList<ESLocation> mLocations = new ArrayList<ESLocation>();

    public LocationsListController(Block block) {
        super(block);
        mBlock = (LocationsListBlock) block;
    }

    @Override
    protected ListView getListView() {
        ListView listView = super.getListView();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The position indexes mLocations directly, because the rows map one to one to its
                // entries.
                ESLocation location = mLocations.get(position);
                put(mBlock.getNameKey(), location.getName());
                put(mBlock.getLatitudeKey(), location.getLatitude());
                put(mBlock.getLongitudeKey(), location.getLongitude());
                mBlock.handleEvent(mContext, "tap", v);
            }
        });
        return listView;
    }

    private static void put(String key, String value) {
        // A null or empty key leaves that dictionary entry untouched, so a block can skip any of
        // the three values.
        if (key != null && key.length() > 0) DictMgr.getInstance().setDictValue(key, value);
    }

    @Override
    protected ListAdapter getListAdapter() {
        return new ArrayAdapter<ESLocation>(mContext, android.R.layout.simple_list_item_1, mLocations) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView row = (TextView) super.getView(position, convertView, parent);
                // Adds a right-pointing angle mark after the name when the block asks for
                // disclosure indicators.
                row.setText(mLocations.get(position).getName() + (mBlock.hasDisclosureIndicators() ? "  \u203A" : ""));
                FontSpec font = mBlock.getFontSpec();
                // Without a font spec, the row keeps the platform's simple_list_item_1 style.
                if (font != null) font.applyTo(row);
                return row;
            }
        };
    }

    @Override
    protected void refreshAdapter(ListAdapter adapter) {
        ((ArrayAdapter<?>) adapter).notifyDataSetChanged();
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
        // True whenever no saved location was found.
        return mLocations.isEmpty();
    }

    @Override
    protected void refreshResults() {
        mLocations.clear();
        // Each object the query returns is cast to ESLocation.
        for (LocalDataObject location : new ESLocation().queryByExample()) mLocations.add((ESLocation) location);
    }
}
