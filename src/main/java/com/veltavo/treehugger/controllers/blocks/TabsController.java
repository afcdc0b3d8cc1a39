package com.veltavo.treehugger.controllers.blocks;

import android.widget.TabHost;

import com.veltavo.treehugger.AppResource;
import com.veltavo.treehugger.managers.DictMgr;
import com.veltavo.treehugger.managers.TrackingMgr;
import com.veltavo.treehugger.models.blocks.Block;
import com.veltavo.treehugger.models.blocks.TabsBlock;
import com.veltavo.treehugger.models.other.settings.TabSetting;

/**
 * Tab bar whose tabs navigate to a new view, finishing the current activity once the tap is
 * handled.
 * 
 */
public class TabsController extends TabBarController
{

	/**
	 * Instantiates a new tabs controller.
	 * 
	 * @param block the block
	 */
	public TabsController(Block block)
	{
		super(block);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.veltavo.treehugger.controllers.blocks.TabBarController#getBlock()
	 */
	@Override
	public TabsBlock getBlock()
	{
		return (TabsBlock) this.block;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.veltavo.treehugger.controllers.blocks.TabBarController#getBlockClass()
	 */
	@SuppressWarnings("rawtypes")
    @Override
	public Class getBlockClass()
	{
		return TabsBlock.class;
	}

	/**
	 * Replaces the parent's refresh, so there is no tab logging and no reselect listener.
	 * selectedButton must be at least 1, or get(-1) throws.
	 */
	public void refreshView()
	{
		TabsBlock block = this.getBlock();
		int selectedIndex = block.getSelectedButton() - 1;

		TabSetting setting = (TabSetting) block.getSettings().get(selectedIndex);

		// Keeps this programmatic switch from navigating; the tab host sends no change for the
		// tab that is already current.
		mInitialTabChange = tabHost.getCurrentTab() != selectedIndex;
		this.tabHost.setCurrentTab(selectedIndex);
		TrackingMgr.getInstance().logNavigation(setting.getCaption(), selectedIndex);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.veltavo.treehugger.controllers.blocks.TabBarController#getTabChangeListener()
	 */
	@Override
	protected TabHost.OnTabChangeListener getTabChangeListener()
	{
		if (tabChangeListener == null)
		{

			tabChangeListener = new TabHost.OnTabChangeListener()
			{
				public void onTabChanged(String tabId)
				{
					if (mInitialTabChange)
					{
						// Skip to default view.
						mInitialTabChange = false;
					} else
					{
						// Get the tab settings information.
						int index = Integer.parseInt(tabId);
						TabSetting setting = (TabSetting) getBlock().getSettings().get(index);

						// Logging for relevant tabs, using navigation tracking.
						TrackingMgr.getInstance().logNavigation(
								/* page */setting.getCaption(), /* subhead */index);
						// Go to new view, which shows this tab selected.
						DictMgr.getInstance().setDictValue(DictMgr.TAB_SELECTED_INDEX_KEY, Integer.toString(index + 1));
						AppResource.getInstance().clearHistory();

						// Call the handle event on our setting
						boolean handled = setting.handleEvent(mContext, "tap",
								tabHost.getCurrentTabView());
						// The activity closes only if the setting handled the tap; the isFinishing
						// check skips the call when the activity is already finishing.
						if (handled && !mContext.isFinishing())
						{
							mContext.finish();
						}
					}
				}
			};

		}
		return tabChangeListener;
	}

}
