package com.veltavo.treehugger.controllers.blocks;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;

import com.veltavo.treehugger.AppResource;
import com.veltavo.treehugger.AppViewControllerActivity;
import com.veltavo.treehugger.R;
import com.veltavo.treehugger.managers.TrackingMgr;
import com.veltavo.treehugger.models.blocks.Block;
import com.veltavo.treehugger.models.blocks.TabBarBlock;
import com.veltavo.treehugger.models.other.settings.Setting;
import com.veltavo.treehugger.models.other.settings.TabBarSetting;
import com.veltavo.treehugger.util.AppImage;
import com.veltavo.treehugger.util.Util;
import com.veltavo.treehugger.views.ESHorizontalScrollView;

import java.util.LinkedList;
import java.util.List;

/**
 * Default View Controller for TabBarBlock, extend if you need custom behaviors.
 * 
 */
public class TabBarController extends BlockViewController
{

	/** Holds the TabHost object that contains the TabWidget object. */
	protected TabHost tabHost;

	/** holds the current selected tab. */
	protected int mCurrentSelectedTab;

	/** The listener that handles when a tab is changed. */
	protected TabHost.OnTabChangeListener tabChangeListener;

	/**
	 * Use this if our selected entry is also a button (meaning a custom block can take action if it
	 * is selected).
	 */
	protected View.OnClickListener onClickListener;

	/** keeps track of the first view appearance. It needs to switch to the default view only once. */
	protected boolean mInitialTabChange = true;

	/** Holds a reference to the TabBar Block. */
	private TabBarBlock mBlock;

	/** We just want an empty view for the tab content, not the whole activity. */
	private TabHost.TabContentFactory tabContentFactory = new TabHost.TabContentFactory()
	{
		/**
		 * Create tab content.
		 * 
		 * @param tag the tag
		 * 
		 * @return the view
		 */
		public View createTabContent(String tag)
		{
			// Tabs here act only as buttons, so each gets a blank content view. mContext is read
			// when a tab is added, after getViewLayout has set it.
			return new View(mContext);
		}
	};

	/** Holds a reference to the current context. */
	protected AppViewControllerActivity mContext;

	/**
	 * Default constructor for superclass.
	 * 
	 * @param block the Model to create the associated view controller on.
	 */
	public TabBarController(Block block)
	{
		super(block);
		mBlock = (TabBarBlock) block;
	}



	/*
	 * (non-Javadoc)
	 * 
	 * @see com.veltavo.treehugger.controllers.blocks.BlockViewController#getBlockClass()
	 */
	/**
	 * Gets the block class.
	 * 
	 * @return the block class
	 */
	@SuppressWarnings("rawtypes")
    @Override
	public Class getBlockClass()
	{
		return TabBarBlock.class;
	}

	public View getViewLayout(AppViewControllerActivity context)
	{
		// Initialize the context
		mContext = context;
		// Sum of the scaled widths of the tab images that loaded; missing images add 0. With the
		// gaps between them, it becomes the tab host's width.
		int tabsWidth = 0;

		// Create a TabHost to add tabs to.
		tabHost = new TabHost(context);
		// TabHost.setup() finds its children by these framework ids and throws if the tabs widget
		// is missing, so the ids must stay.
		tabHost.setId(android.R.id.tabhost);
		tabHost.setOnTabChangedListener(getTabChangeListener());

		// Create a TabWidget for buttons.
		TabWidget tabWidget = new TabWidget(context);
		tabWidget.setId(android.R.id.tabs);
		// The gravity is set so that it is vertically centered in in the frame layout
		tabWidget.setGravity(Gravity.CENTER_VERTICAL);
		tabWidget.setLayoutParams(new ViewGroup.LayoutParams(
		        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.FILL_PARENT));
		tabHost.addView(tabWidget);

		// Create a FrameLayout as the container for the content of the tabs.
		FrameLayout frameLayout = new FrameLayout(mContext);
		frameLayout.setId(android.R.id.tabcontent);
		tabHost.addView(frameLayout);

		// Setup the tab host (creates the tabspec)
		tabHost.setup();

		// First, construct images.
		int count = 0;
		List<ImageView> imageViewList = new LinkedList<ImageView>();
		for (Setting setting : mBlock.getSettings())
		{
			TabBarSetting tabSetting = (TabBarSetting) setting;
			// Retrieve the images.
			Drawable drawable = null;
			Bitmap mainImage = AppImage.getImageWithPath(tabSetting.getImage());
			if (mainImage == null)
			{
				// A missing image still gets a tab, so tab indices keep matching positions in the
				// settings list.
				drawable = new ColorDrawable(Color.TRANSPARENT);
			} else
			{

				// Scaling always returns a new bitmap, so the recycle below acts on this copy and
				// not on the bitmap from AppImage.
				mainImage = getBitmapScaled(mainImage);
				tabsWidth = tabsWidth + mainImage.getWidth();

				// Handle for selected images.
				Bitmap selectedImage = AppImage.getImageWithPath(tabSetting.getSelectedImage());

				if (selectedImage == null)
				{
					// Selected images not supplied.
					drawable = AppImage.getStateListDrawable(context, mainImage,
							tabSetting.getImage());
					mainImage.recycle();
				} else
				{
					selectedImage = getBitmapScaled(selectedImage);
					BitmapDrawable selectedDrawable = new BitmapDrawable(context.getResources(),
							selectedImage);
					BitmapDrawable normalDrawable = new BitmapDrawable(context.getResources(),
							mainImage);
					drawable = AppImage.getStateListDrawable(context, normalDrawable,
							selectedDrawable, selectedDrawable);
				}
			}

			ImageView imageView = new ImageView(context);
			imageView.setImageDrawable(drawable);
			ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
			        LinearLayout.LayoutParams.WRAP_CONTENT);
			imageView.setLayoutParams(layoutParams);
			imageView.setScaleType(ImageView.ScaleType.CENTER);
			imageViewList.add(imageView);

			// Create a Tab
			TabHost.TabSpec tabSpec = tabHost.newTabSpec(Integer.toString(count));
			tabSpec.setIndicator(imageView);
			tabSpec.setContent(tabContentFactory);
			tabHost.addTab(tabSpec);
			count++;
		}

		// Select initial button.
		if (mBlock.getSelectedButton() != 0)
		{
			// Makes the change listener ignore the event from this programmatic selection, so
			// handleSelect is not called.
			mInitialTabChange = true;
			mCurrentSelectedTab = mBlock.getSelectedButton() - 1;
			this.tabHost.setCurrentTab(mCurrentSelectedTab);
		}

		// TabHost sends no change event when the current tab is tapped again, so a click listener
		// on the current tab view handles reselection.
		if (mBlock.selectedButtonReselects())
		{
			View view = this.tabHost.getCurrentTabView();
			view.setTag(Integer.valueOf(mCurrentSelectedTab));
			view.setOnClickListener(this.getOnClickListener());
		}

		// Init the tab change listener.
		mInitialTabChange = false;

		// Add padding to centerline images.
		int spacing = mBlock.getButtonSpacing();
		ViewGroup linearParent;

		// Without edge images, or with automatic spacing (negative), the tabs go in a plain
		// container; otherwise they go in a scroll view.
		if ((mBlock.getLeftImage() == null && mBlock.getRightImage() == null)
		        || spacing < 0)
		{
			// For LEFT alignment a FrameLayout places the tabs at the left; other alignments use
			// LinearLayout gravity.
			if (mBlock.getAlignment() == Gravity.LEFT)
			{
				linearParent = new FrameLayout(context);
			} else
			{
				linearParent = new LinearLayout(context);
				linearParent.setLayoutParams(new ViewGroup.LayoutParams(
				        LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		        ((LinearLayout) linearParent).setGravity(mBlock.getAlignment());
			}

			// Add tabbar to linear
			linearParent.addView(tabHost, new ViewGroup.LayoutParams(tabsWidth,
			        LinearLayout.LayoutParams.FILL_PARENT));

			if (spacing < 0)
			{// automatically resize buttons to fill view.
				int viewWidth = 0;
				// The tab host has no width until layout, so the app width is used then.
				if (tabHost.getWidth() == 0)
				{
					viewWidth = AppResource.getInstance().getWidth();
				} else
				{
					viewWidth = tabHost.getWidth();
				}
				// E.g. width 480, margin 10, images 300, 4 tabs: extra 160, spacing 160/5 = 32.
				// Clamped to 0 when the images are wider than the space.
				int extraSpace = viewWidth - (mBlock.getHorizontalMargin() * 2) - tabsWidth;
				spacing = extraSpace / (count + 1);
				spacing = Math.max(spacing, 0);
			}
			// The tab host holds the images and the gaps that their padding adds below.
			tabHost.getLayoutParams().width = tabsWidth + spacing * (count + 1);

		} else
		// we have edge images, so setup scroll view
		{
			// we have edge images, setup scroll view.
			LayoutInflater inflater = LayoutInflater.from(context);

			// The inflated layout must contain tabbar_scrollview, tabbar_left_image and
			// tabbar_right_image.
			linearParent = (ViewGroup) inflater.inflate(R.layout.tabbar_scrollview_layout, null);
			initScrollView(linearParent, tabsWidth);
		}

		boolean firstIteration = true;
		for (ImageView imageView : imageViewList)
		{
			// The first image is padded on both sides and the rest on the right only, so n images
			// give n+1 equal gaps.
			if (firstIteration)
			{
				imageView.setPadding(spacing, 0, spacing, 0);
				firstIteration = false;
			} else
			{
				imageView.setPadding(0, 0, spacing, 0);
			}

		}

		linearParent
				.setPadding(mBlock.getHorizontalMargin(), mBlock.getVerticalMargin(),
				        mBlock.getHorizontalMargin(), mBlock.getVerticalMargin());

		// Set the bg image.
		setLayoutBackground(context, linearParent, mBlock);

		return linearParent;
	}

	/**
	 * layout holds the scrollview, and the {@link ImageView} left and right.
	 * 
	 * @param rootView the root view
	 * @param tabsWidth the width of all the tabs added together.
	 */
	private void initScrollView(ViewGroup rootView, int tabsWidth)
	{
		ESHorizontalScrollView scrollView = (ESHorizontalScrollView) rootView
		        .findViewById(R.id.tabbar_scrollview);

		scrollView.addView(tabHost);
		scrollView.setPadding(mBlock.getLeftImageMargin(), 0, mBlock.getRightImageMargin(), 0);
		scrollView.setTotalWidth(tabsWidth);


		// Do images
		ImageView imageView;
		String imagePath = mBlock.getLeftImage();
		if (imagePath != null)
		{
			imageView = (ImageView) rootView.findViewById(R.id.tabbar_left_image);
			scrollView.setLeftImageView(imageView);
			setEdgeImage(rootView, imagePath, imageView);
		}

		imagePath = mBlock.getRightImage();
		if (imagePath != null)
		{
			imageView = (ImageView) rootView.findViewById(R.id.tabbar_right_image);
			scrollView.setRightImageView(imageView);
			setEdgeImage(rootView, imagePath, imageView);
		}
	}

	/**
	 * Sets the edge image by grabbing the cached bitmap from AppImage using the path passed
	 * in.
	 * 
	 * @param rootView
	 * @param imagePath
	 * @param imageView
	 */
	private void setEdgeImage(ViewGroup rootView, String imagePath, ImageView imageView)
	{
		Bitmap bitmap = AppImage.getImageWithPath(imagePath);
		// If the bitmap can't be loaded, the image view is left as inflated.
		if (bitmap != null)
		{
			imageView.setImageBitmap(bitmap);
		}
	}

	/**
	 * Scales the bitmap down to the block height if it is taller, otherwise returns an unscaled
	 * copy.
	 * 
	 * @param bitmap the bitmap
	 * 
	 * @return a new bitmap
	 */
	private Bitmap getBitmapScaled(Bitmap bitmap)
	{
		// Keeps the aspect ratio. E.g. block height 50 and image 100x80: scale 0.625, result
		// 62x50, with the width truncated.
		if (mBlock.getHeight() < bitmap.getHeight())
		{
			// we need to scale the bitmap down.
			float scale = (float) mBlock.getHeight() / (float) bitmap.getHeight();
			bitmap = Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() * scale), mBlock
					.getHeight(), false);

		} else
		{// don't scale bitmap.
			// The unscaled path still copies, so the caller always gets its own ARGB_8888 bitmap.
			bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, false);
		}
		return bitmap;
	}

	public void refreshView()
	{
		// Logs index -1 when no button is selected.
		TrackingMgr.getInstance().logTab(mBlock, mContext.getReportingName(),
				mBlock.getSelectedButton() - 1);

		if (mBlock.getSelectedButton() != 0)
		{
			mInitialTabChange = true;
			mCurrentSelectedTab = mBlock.getSelectedButton() - 1;
			this.tabHost.setCurrentTab(mCurrentSelectedTab);
		} else
		{
			// The tab the user is on stays the current one.
			mCurrentSelectedTab = this.tabHost.getCurrentTab();
		}

		if (mBlock.selectedButtonReselects())
		{
			View view = this.tabHost.getCurrentTabView();
			view.setTag(Integer.valueOf(mCurrentSelectedTab));
			view.setOnClickListener(this.getOnClickListener());
		}

		// Init the tab change listener.
		mInitialTabChange = false;
	}

	/**
	 * This is what we will call in all of our other objects when we need a tab change listener.
	 * 
	 * @return the tab change listener
	 */
	protected TabHost.OnTabChangeListener getTabChangeListener()
	{
		if (tabChangeListener == null)
		{
			tabChangeListener = new TabHost.OnTabChangeListener()
			{
				public void onTabChanged(String tabIndex)
				{
					// Swallows the single change caused by a programmatic selection.
					if (mInitialTabChange)
					{
						// Skip to default view.
						mInitialTabChange = false;
					} else
					{
						if (mBlock.selectedButtonReselects())
						{
							View view = tabHost.getCurrentTabView();
							mCurrentSelectedTab = Integer.parseInt(tabIndex);
							// A tab view gets its tag and click listener only once, and the tag is
							// its own index.
							if (view.getTag() == null)
							{
								view.setTag(Integer.valueOf(mCurrentSelectedTab));
								view.setOnClickListener(getOnClickListener());
							}
						}
						// Handles the button event.
						handleSelect(Integer.parseInt(tabIndex));
					}
				}
			};
		}
		return tabChangeListener;
	}

	/**
	 * This is what we will call in all of our other objects when we need a tab on click listener.
	 * 
	 * @return the on click listener
	 */
	protected View.OnClickListener getOnClickListener()
	{
		if (onClickListener == null)
		{
			onClickListener = new View.OnClickListener()
			{
				public void onClick(View view)
				{
					// Tapping the current tab selects it again; tapping any other tab switches to
					// it, which fires the change listener.
					int tag = ((Integer) view.getTag()).intValue();
					if (mCurrentSelectedTab == tag)
					{
						handleSelect(tag);
					} else
					{
						tabHost.setCurrentTab(tag);
					}
				}
			};
		}
		return onClickListener;
	}

	/**
	 * Handle using the caption block method.
	 * 
	 * @param index
	 */
	protected void handleSelect(int index)
	{
	    TrackingMgr.getInstance().logTab(mBlock, mContext.getReportingName(), index);
	    
		// The index must be within the settings list, which has one setting per tab.
		TabBarSetting setting = (TabBarSetting) mBlock.getSettings().get(index);
		if (mBlock.vibrateOnSelect())
		{
			Util.vibrate(mContext);
		}
		setting.handleEvent(mContext, "select", tabHost.getCurrentTabView());
	}
}
