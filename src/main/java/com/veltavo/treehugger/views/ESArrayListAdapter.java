/*
 * A list adapter for a fixed list. Subclasses supply the list and, for each position, the label,
 * the left and right images, the font and the line limit. getView turns these into a row through
 * ESListAdapter.makeRow.
 */
package com.veltavo.treehugger.views;

import android.view.View;
import android.view.ViewGroup;

import com.veltavo.treehugger.AppViewControllerActivity;
import com.veltavo.treehugger.models.blocks.ListBlock;
import com.veltavo.treehugger.models.other.FontSpec;
import com.veltavo.treehugger.models.other.settings.Setting;

import java.util.List;

/**
 * Rows of a fixed list, one per element: its label between its left and right images.
 */
public abstract class ESArrayListAdapter extends ESListAdapter {

    public ESArrayListAdapter(AppViewControllerActivity context, ListBlock block) {
        super(context, block, null, true);
    }

    protected abstract String getDisclosureIndicatorImage();

    protected abstract FontSpec getFontSpec();

    protected abstract String getLabelText(int position);

    protected abstract List getList();

    protected abstract boolean hasDisclosureIndicators();

    protected abstract String getLeftImg(int position);

    protected abstract String getRightImg(int position);

    protected abstract List<Setting> getSettings();

    protected abstract int getMaxLines();

    @Override
    public int getCount() {
        return getList().size();
    }

    @Override
    public Object getItem(int position) {
        return getList().get(position);
    }

    @Override
    public boolean isEnabled(int position) {
        // Every row can be tapped.
        return true;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Every call builds a new row from one label, one font and one line limit, wrapped in
        // single-element arrays for makeRow. convertView is not passed on.
        return makeRow(getLeftImg(position), new String[] {getLabelText(position)}, new FontSpec[] {getFontSpec()},
                new int[] {getMaxLines()}, getRightImg(position), false);
    }
}
