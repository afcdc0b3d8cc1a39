/*
 * Builds a tabbed container in which each tab shows the view of another block, named by that tab's
 * setting through a block ID. Tab content comes from the content factory, which also records each
 * built controller in a map under its tab index. Once any embedded block allows navigation, every
 * later tab change calls refreshView, which refreshes the controller of the tab now showing.
 * refreshView depends on that tab's content having already been built by the factory.
 */
package com.veltavo.treehugger.controllers.blocks;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.veltavo.treehugger.AppResource;
import com.veltavo.treehugger.AppViewControllerActivity;
import com.veltavo.treehugger.R;
import com.veltavo.treehugger.models.blocks.Block;
import com.veltavo.treehugger.models.blocks.TabbedContainerBlock;
import com.veltavo.treehugger.models.other.settings.Setting;
import com.veltavo.treehugger.models.other.settings.TabbedContainerSetting;

import java.util.HashMap;

public class TabbedContainerController extends BlockViewController
{
	private AppViewControllerActivity mContext;
	private FrameLayout frameLayout;
	private TabHost tabHost;
	/**
	 * Set to true by the factory for the first embedded block that allows navigation; nothing here
	 * sets it back to false.
	 */
	private boolean shouldRefresh = false;
	/**
	 * Keys are tab indexes, the same numbers used as tab tags; the factory fills it and
	 * refreshView reads it.
	 */
	private HashMap<Integer, BlockViewController> tabViewControllerMap;
	/**
	 * Computed once, when the class loads, from 55 scaled by AppResource; it is used both as the
	 * tab widget's height and as the content's top padding.
	 */
	private static final int TAB_HEIGHT = AppResource.getInstance().getScaledDimension(55);

	private TabHost.TabContentFactory tabContentFactory = new TabHost.TabContentFactory()
	{
		public View createTabContent(String tag)
		{
			// Tags are the decimal indexes set when the tabs are added, so tag "2" selects the
			// third setting.
			int tabNumber = Integer.parseInt(tag);
			
			// Get tab from block
			TabbedContainerSetting setting = (TabbedContainerSetting) block.getSettings().get(tabNumber);
			
			// Get block from ID
			Block block = AppResource.getInstance().getBlockWithID(setting.getBlockID());
			
			if(block.allowsNavigation())
				shouldRefresh = true;
			
			// Get ViewController for block
			BlockViewController viewController = BlockViewController.getControllerWithBlock(block);
			// A tab whose content is built again replaces its earlier controller under the same
			// index.
			tabViewControllerMap.put(tabNumber, viewController);
				
			return viewController.getView(mContext);
		}
	};

	public TabbedContainerController(Block block)
	{
		super(block);
		tabViewControllerMap = new HashMap<Integer, BlockViewController>();
	}

	@Override
	public Class getBlockClass()
	{
		return TabbedContainerBlock.class;
	}

	@Override
	public View getViewLayout(AppViewControllerActivity context)
	{
		mContext = context;

		// Create a TabHost to add tabs to.
		this.tabHost = new TabHost(context);
		this.tabHost.setId(android.R.id.tabhost);
		this.tabHost.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		
		this.tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener()
		{
			
			@Override
			public void onTabChanged(String tabId)
			{
				if(shouldRefresh)
				{
					refreshView();
				}
			}
		});

		// Create a TabWidget for buttons
		TabWidget tabWidget = new TabWidget(context);
		tabWidget.setId(android.R.id.tabs);
		tabWidget.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, TAB_HEIGHT));
		this.tabHost.addView(tabWidget);

		// Create a FrameLayout as the container for the content of the tabs
		this.frameLayout = new FrameLayout(this.mContext);
		this.frameLayout.setId(android.R.id.tabcontent);
		// TabHost is a FrameLayout, so the tab widget and this content are stacked on top of each
		// other; the top padding starts the content just below the tabs.
		this.frameLayout.setPadding(0, TAB_HEIGHT, 0, 0);
		this.frameLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));
		this.tabHost.addView(this.frameLayout);

		// Setup the tab host (creates the tabspec)
		this.tabHost.setup();

		int tabEntryNum = 0;
		for (Setting setting : this.block.getSettings())
		{
			TextView tab = new TextView(this.mContext);
			tab.setBackgroundDrawable(this.mContext.getResources().getDrawable(R.drawable.tab_design));
			tab.setGravity(Gravity.CENTER);
			tab.setText(((TabbedContainerSetting) setting).getLabel());
			tab.setPadding(0, 0, 0, 0);
			tab.setMaxHeight(50);
			tab.setMaxLines(2);
			tab.setTextAppearance(mContext, R.style.Theme_TabbedContainerTextAppearance);
			
			// The tag is the setting's position, counted from 0, which the factory parses back
			// into an index.
			TabHost.TabSpec tabSpec = this.tabHost.newTabSpec(Integer.toString(tabEntryNum));
			tabSpec.setIndicator(tab);
			tabSpec.setContent(this.tabContentFactory);
			this.tabHost.addTab(tabSpec);
			tabEntryNum += 1;
		}
		
		this.tabHost.setCurrentTab(0);

		FrameLayout layout = new FrameLayout(context);
		
		// Add background image
		this.setLayoutBackground(context, layout, this.block);

		// Add the tabhost to the overall layout
		layout.addView(this.tabHost);

		return layout;
	}
	
	public void refreshView()
	{
		// Expects the current tab's controller to be in the map, which is only true after the
		// factory has built that tab's content.
		BlockViewController viewController = tabViewControllerMap.get(tabHost.getCurrentTab());
		viewController.refresh();
	}
}
