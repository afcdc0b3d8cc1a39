/*
 * Shows the category names found under a block's category path in a local feed as a list, and
 * turns a tap on one into a query filter. refreshResults fills mItems from the feed's local query
 * manager, and getListAdapter and isEmptyList both read that list. On a tap, the tapped row's text
 * replaces any earlier filters on the same manager, and then the block's "tap" event fires so the
 * block's rules can act on the filtered data.
 */
package com.veltavo.treehugger.controllers.blocks;

import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.veltavo.treehugger.AppResource;
import com.veltavo.treehugger.datasource.local.LocalQueryMgr;
import com.veltavo.treehugger.models.blocks.Block;
import com.veltavo.treehugger.models.blocks.CategoryListBlock;
import com.veltavo.treehugger.models.other.FontSpec;
import com.veltavo.treehugger.util.Util;
import com.veltavo.treehugger.views.ESListAdapter;
import com.veltavo.treehugger.views.ESListBaseAdapter;

import java.util.ArrayList;

/**
 * Associates a {@link CategoryListBlock} with a UI element and manages its behavior.
 */
public class CategoryListController extends AbstractListController {
  private CategoryListBlock mBlock;
  private ArrayList<String> mItems;

  public CategoryListController(Block block) {
    super(block);
    mBlock = (CategoryListBlock)block;
  }

  @SuppressWarnings("unchecked")
  @Override
  public Class getBlockClass() {
    return CategoryListBlock.class;
  }

  @Override
  public void refreshView() {
    // Do nothing.
  }

  @Override
  protected ListView getListView() {
    ListView listView = super.getListView();
    // Attaching the listener here means every list this controller hands out sends its taps to the
    // filter logic below.
    listView.setOnItemClickListener(onItemClickedListener);
    return listView;
  }

  @Override
  protected ListAdapter getListAdapter() {
    // Builds a new adapter over whatever mItems holds at this moment, so it shows the categories
    // from the latest refreshResults call.
    return new ESListBaseAdapter(mContext, mBlock, mItems);
  }

  @Override
  protected void refreshAdapter(ListAdapter adapter) {
    ((ESListAdapter)adapter).notifyDataSetChanged();
  }

  @Override
  protected FontSpec getEmptyResultFontSpec() {
    return mBlock.getEmptyResultFontSpec();
  }
  
  @Override
  protected String getEmptyResultText() {
    return mBlock.getEmptyResultText();
  }

  /**
   * Returns whether there are no category items to show.
   */
  @Override
  protected boolean isEmptyList() {
    // A null list (not loaded yet) counts as empty, the same as a list with no entries.
    return (mItems == null || mItems.size() == 0);
  }

  @Override
  protected void refreshResults() {
    LocalQueryMgr queryMgr = AppResource.getLocalQueryMgrWithDataSourcePath(mBlock.getFeed());
    // Asks the feed's local query manager for the categories under the block's category path.
    mItems = queryMgr.getCategoriesWithPath(mBlock.getCategory());
  }

  private AdapterView.OnItemClickListener onItemClickedListener = new AdapterView.OnItemClickListener(){
    public void onItemClick(AdapterView parent, View v, int position, long id){
      // Reads the category name from the first child of the row, which must be a LinearLayout
      // whose child 0 is a TextView; any other row layout makes these casts throw.
      String criteria = ((TextView)((LinearLayout)v).getChildAt(0)).getText().toString();
      LocalQueryMgr queryMgr = AppResource.getLocalQueryMgrWithDataSourcePath(mBlock.getFeed());
      // Earlier filters are cleared first so that only one category filter is active at a time.
      queryMgr.clearQueryFilters();
      // Turns the name into an SQL equality against the category path, e.g. a row reading Trees
      // gives " = 'Trees'", with quotes in the name escaped by sqlEncode.
      queryMgr.addQueryFilterWithPath(mBlock.getCategory(), " = \'"+Util.sqlEncode(criteria)+"\'");
      mBlock.handleEvent(mContext,  "tap", v);
    }
  };
}
