package com.veltavo.treehugger.controllers.blocks;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltavo.treehugger.AppResource;
import com.veltavo.treehugger.AppViewControllerActivity;
import com.veltavo.treehugger.R;
import com.veltavo.treehugger.datasource.QueryDelegate;
import com.veltavo.treehugger.datasource.QueryMgr;
import com.veltavo.treehugger.datasource.QueryResults;
import com.veltavo.treehugger.managers.LogMgr;
import com.veltavo.treehugger.models.blocks.Block;
import com.veltavo.treehugger.models.blocks.ImageGalleryBlock;
import com.veltavo.treehugger.models.other.DataSourcePath;
import com.veltavo.treehugger.util.AppImage;
import com.veltavo.treehugger.util.BitmapUtil;
import com.veltavo.treehugger.util.ScalingBackgroundBitmapDrawable;
import com.veltavo.treehugger.util.Util;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Base controller for one Block. It picks the controller class by block type through reflection,
 * and it acts as the QueryDelegate for every QueryMgr found from the block's data source paths.
 */
public abstract class BlockViewController implements QueryDelegate {
    private static final String CLASS_TAG = BlockViewController.class.getSimpleName();

    private static final String BLOCK_PKG = "com.veltavo.treehugger.models.blocks.%s";
    private static final String CONTROLLER_PKG = "com.veltavo.treehugger.controllers.blocks.%s";
    private static HashMap<String, String> controllerNamesByBlockType = new HashMap<String, String>();
    /**
     * Filled in the static initializer with only the controller classes that actually loaded. A
     * type whose class is missing has no entry here.
     */
    private static HashMap<String, Class> controllerClassesByBlockType = new HashMap<String, Class>();

    /**
     * Message code sent to mHandler when a remote update fails.
     */
    private static final int ERROR_DOWNLOADING = 5132;

    protected AppViewControllerActivity mContext;
    protected Block block;
    private View mLayout;
    protected HashMap<QueryMgr, QueryResults> mQueryResultsByQueryMgr;
    protected boolean mIsViewLoaded;
    protected View mBusyView;
    protected TextView mErrorMsgView;
    private Handler mHandler;

    /**
     * Subclasses must also declare a public constructor taking exactly a Block, because
     * getControllerWithBlock finds it with getConstructor(Block.class).
     */
    BlockViewController(Block block) {
        this.block = block;
        mQueryResultsByQueryMgr = new HashMap<QueryMgr, QueryResults>();
    }

    public Block getBlock() {
        return block;
    }

    /**
     * Call onPause to notify controller that app is to be paused
     */
    public void onPause() {
    }

    /**
     * Call onResume to notify controller that app is to be resumed
     */
    public void onResume() {
    }

    /**
     * Call onDestroy to notify controller that app is to be destroyed
     */
    public void onDestroy() {

    }

    public abstract void refreshView(); // TODO: implement in child classes

    /**
     * Used by multiple different block controllers so put in base controller
     */
    public static Typeface getDefaultHeadlineListTypeface() {
        // TODO: get from theme file
        return Typeface.DEFAULT;
    }

    /**
     * Get the block class associated with this controller
     */
    @Deprecated
    public Class getBlockClass() {
        return null;
    }
    
	/**
     * Get a BlockController for the indicated Block
     *
     */
    public static BlockViewController getControllerWithBlock(Block forBlock) {
        // Returns null for a null block, for an unmapped or unloadable type, or when construction
        // fails.
        BlockViewController controller = null;
        
        if (forBlock != null) {
            Class claz;

            // ImageGallery blocks that show interstitial ads use dedicated controllers.
            if (forBlock.getType().equals("imageGallery") == true && ((ImageGalleryBlock)forBlock).showsInterstitialAds() == true) {
                if (((ImageGalleryBlock)forBlock).isRhythmInterstitialAd()) {
                    claz = controllerClassesByBlockType.get("ImageGalleryRhythm");
                }
                else {
                    claz = controllerClassesByBlockType.get("ImageGalleryInterstitial");
                }
            }
            else {
                claz = controllerClassesByBlockType.get(forBlock.getType());
            }

            if (claz != null) {
                try {
                    Class[] classList = new Class[]{ Block.class };        // Types of args for constructor
                    // getConstructor sees only public constructors whose single parameter is
                    // declared as Block. A constructor taking a Block subtype will not be found.
                    Constructor constructor = claz.getConstructor(classList);
                    Object cArgs[] = new Object[]{ forBlock };      // Args to pass to constructor
                    controller = (BlockViewController) constructor.newInstance(cArgs);
                } catch (Exception e) {
                    // Any reflection failure, including an exception thrown inside the
                    // constructor, is logged and turns into a null controller.
                    LogMgr.error(CLASS_TAG, e);
                }
            }
        } else {
            LogMgr.info(CLASS_TAG, "Null block");
        }
        
        return controller;
    }

    /** Called before a query mgr is added to this controller. */
    public void refreshQueryMgr(QueryMgr queryMgr) {
        // To be implemented by subclasses if they need to.
    }
    
    /** If this BlockController contains sub-BlockControllers then override this method. */
    public ArrayList<BlockViewController> getSubBlockControllers()
    {
        return null;
    }
    
    /** If this BlockController indexes sub-block controllers by sub-block ID then override this method. */
    public HashMap<String, BlockViewController> getBlockControllersByBlockId()
    {
        return null;
    }

    public void refresh(){
    	refresh(null);
    }

    /**
     * Does nothing until getView has loaded the view. This is the only caller that restarts the
     * animation, and only when every result is already available.
     */
    public void refresh(Animation slideInAnimation){
    	if(mIsViewLoaded){
	    	Iterator<QueryMgr> queryMgrIterator = mQueryResultsByQueryMgr.keySet().iterator();
	    	while(queryMgrIterator.hasNext()){
	    		QueryMgr queryMgr = queryMgrIterator.next();
	    		// Unregisters from every old manager before the map is cleared, so a manager that
	    		// is no longer used cannot call back into this controller.
	    		queryMgr.removeDelegate(this);
	    	}
	    	mQueryResultsByQueryMgr.clear();
	    	queryMgrIterator = getQueryMgrs().iterator(); //reget all the query
			while(queryMgrIterator.hasNext()){
				QueryMgr queryMgr = queryMgrIterator.next();
				addQueryMgr(queryMgr);
			}

			// If a result is still pending, refreshView runs later from
			// didFinishUpdateWithResults, and the slide-in animation is skipped.
			if (hasAllQueryResults()) {
				showBusyView(false);
				refreshView();

				if (slideInAnimation != null && mLayout != null)
					mLayout.startAnimation(slideInAnimation);
			}
    	}
    }

    /**
     * A null value means that manager's results are pending. An empty map (no query managers)
     * counts as complete.
     */
    public boolean hasAllQueryResults(){
    	boolean hasAllQueryResults = true;
    	Collection<QueryResults> queryResultsCol = mQueryResultsByQueryMgr.values();
    	Iterator<QueryResults> queryResultsIterator = queryResultsCol.iterator();
    	while(queryResultsIterator.hasNext()){
    		QueryResults queryResults = queryResultsIterator.next();
    		if(queryResults==null){
    			hasAllQueryResults=false;
    			break;
    		}
    	}
    	return hasAllQueryResults;
    }

    /** Store the results for the given query mgr in this BlockController's mQueryResultsByQueryMgr map. */
    public void setQueryResults(QueryMgr forQueryMgr, QueryResults toQueryResults){
    	mQueryResultsByQueryMgr.put(forQueryMgr, toQueryResults);
    }
    
    public QueryResults getQueryResultsForQueryMgr(QueryMgr queryMgr){
    	return mQueryResultsByQueryMgr.get(queryMgr);
    }

    public void addQueryMgr(QueryMgr queryMgr){
    	// refreshQueryMgr must run before addDelegate so that a subclass sees the manager before
    	// any results are returned.
    	refreshQueryMgr(queryMgr); // Let subclass override and take action if necessary.
		//Since queryresults may come in when view is not loaded, set it so it doesn't take the caching version again after we refresh things.
		QueryResults queryResults = queryMgr.addDelegate(this);
    	// Stored even when null, so hasAllQueryResults treats this manager as pending.
    	setQueryResults(queryMgr, queryResults);
    }
    
    /** QueryDelegate method. Shows the busy view if the block uses a data loading indicator. */
    @Override
	public void queryMgrDidBeginUpdate(QueryMgr queryMgr){
    	// mBusyView exists only when this flag was set in getView, so showBusyView(true) does
    	// nothing otherwise.
    	if (block.showsDataLoadingIndicator())
            showBusyView(true);
    }

    @Override
	public void didFinishUpdateWithResults(QueryMgr queryMgr, final QueryResults results){
    	setQueryResults(queryMgr, results);
    	if(hasAllQueryResults()){
	    	mContext.runOnUiThread(new Runnable() {
				public void run() {
					showBusyView(false);
					refreshView();
				}
			});
    	}
    }
    
    /** QueryDelegate method */
    @Override
	public void didFailUpdateWithError(QueryMgr queryMgr, Exception error){
        LogMgr.error(CLASS_TAG, "Remote data retrieval failed: " + error);
        // mHandler exists only when a busy view was set up. Without a loading indicator, a failure
        // is only logged.
        if (mHandler!=null)
        	mHandler.sendEmptyMessage(ERROR_DOWNLOADING);
    }

    // Query Delegate methods. To be implemented by child classes if need to do append
    /** QueryDelegate method. To be implemented by child classes */
    @Override
	public void queryMgrDidBeginAppend(QueryMgr queryMgr){ }

    /** QueryDelegate method. To be implemented by child classes */
    @Override
	public void didFinishAppendWithResults(QueryMgr queryMgr, QueryResults results){ }

    /** QueryDelegate method To be implemented by child classes */
    @Override
	public void didFailAppendWithError(QueryMgr queryMgr, String error){ }
    
    /** QueryDelegate method. */
    @Override
	public int getDelegateId(){
        // The block ID must parse as an int, or this throws NumberFormatException.
        return Integer.parseInt(getBlock().getBlockID());
    }

    /**
     * Get view to display for this BlockController's Block.
     * Subclasses provide the layout through getViewLayout.
     *
     * @param context context in which block is being displayed.
     *
     * @return view for this BlockController's block.
     */
    public View getView(AppViewControllerActivity context){
		// When getViewLayout returns null, no query managers are registered, and null is returned.
		mContext = context;
		mLayout = getViewLayout(context);
        if(mLayout!=null){
        	mIsViewLoaded=true;
        	if (block.showsDataLoadingIndicator()) {
        		RelativeLayout l;
        		// Only an exact RelativeLayout is reused. A subclass or any other view is wrapped
        		// in a full-size RelativeLayout so the busy view can be centered over it. The
        		// wrapper then becomes the returned view.
        		if (mLayout.getClass().equals(RelativeLayout.class))
        			l = (RelativeLayout) mLayout;
        		else {
        			l = new RelativeLayout(context);
        			l.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));
        			l.addView(mLayout);
        			mLayout = l;
        		}
                // The busy view is created before the managers are added, so
                // queryMgrDidBeginUpdate can already show it.
                setBusyView(context, l);
        	}

            ArrayList<QueryMgr> queryMgrs = getQueryMgrs();
            for (QueryMgr queryMgr : queryMgrs) {
    			addQueryMgr(queryMgr);
            }
        	//For some block they don't have query mgr so we just refresh here instead of in didFinish Update
        	if(hasAllQueryResults()){
        		showBusyView(false);
        		refreshView();
        	}
        }

        return mLayout;
    }

    protected abstract View getViewLayout(AppViewControllerActivity context);

    /**
     * If this block has a current image (like ImageController or DatabaseImageController), then return it. E.g. to provide image for bg of app.
     * Subclasses should override as needed.
     * 
     * @return null if this block has no current image.
     */
    public Bitmap getCurrentImage() {
        return null;
    }

    protected Bitmap getBitmapFromLayout(View layout) {
        Bitmap bm = null;

        if (layout != null) {
            // Uses the view's current size. Before the first layout pass the width and height are
            // 0, and createBitmap throws IllegalArgumentException.
            bm = Bitmap.createBitmap(layout.getWidth(), layout.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bm);
            layout.draw(canvas);
        }
        return bm;
    }

    public static int getDefaultHeight(){
        return AppResource.getInstance().getScaledDimension(44);
    }

    // perhaps it would be good in Theme
    public static int getDefaultTextBoxHeight() {
        return AppResource.getInstance().getScaledDimension(38);
    }

    // perhaps it would be good in Theme
    public static int getDefaultTextBoxTextHeight() {
        // The text height is always two less than the scaled text box height.
        return getDefaultTextBoxHeight() - 2;
    }

    public static int getMaxButtonWidth() {
        // Takes 55% of the screen width before scaling. For example, a width of 480 gives 264,
        // which is then passed to getScaledDimension.
        return AppResource.getInstance().getScaledDimension((int) (AppResource.getInstance().getWidth()*0.55));
    }

    /** Set block's background and padding for a view. */
    public boolean setLayoutBackground(AppViewControllerActivity context, View layout, Block block) {
        Drawable mainDrawable = null;
        Integer fillColor = null;

        // Set padding
        layout.setPadding(block.getPaddingLeft(), block.getPaddingTop(), block.getPaddingRight(), block.getPaddingBottom());

        // A fill color of 0 is treated as no fill, so a fully transparent color can never be set.
        if (block.getFillColor() != 0)
            fillColor = block.getFillColor();

        // Do I have a background image?
        if (block.getBackgroundImage() != null && ! block.getBackgroundImage().trim().equals("")){
            String backgroundImagePath = block.getBackgroundImage();

            if(!TextUtils.isEmpty(backgroundImagePath)){
                Drawable backgroundDrawable = null;

                // If background image path has ".animated" in it, then build an animation.
                if (backgroundImagePath.lastIndexOf(".animated") != -1)
                    backgroundDrawable = BitmapUtil.getAnimationDrawableFromPath(context,backgroundImagePath);
                else {
                    // Otherwise it's a static bitmap so get a bitmap drawable.
                    Bitmap backgroundBitmap = AppImage.getImageWithPath(block.getBackgroundImage());
                    if (backgroundBitmap != null) {
                        backgroundDrawable = new ScalingBackgroundBitmapDrawable(layout, backgroundBitmap,
                                block.getBackgroundImageCrop(), block.getBackgroundImageGravity(), false);
                        // Registered with the activity so the drawable ends up on its recycle
                        // list.
                        context.addScalingBackgroundDrawableToRecycleList(backgroundDrawable);
                    }
                }

                if (backgroundDrawable != null) {
                    if (fillColor != null) {
                        // The color comes first, so it is drawn beneath the background image.
                        Drawable[] layers=new Drawable[]{ new ColorDrawable(block.getFillColor()), backgroundDrawable };
                        mainDrawable = new LayerDrawable(layers);
                    } else {
                        mainDrawable = backgroundDrawable;
                    }
                }
            }
        }

        boolean didSetLayout;
        if (mainDrawable != null) {
            layout.setBackgroundDrawable(mainDrawable);
            didSetLayout = true;
        }
        else if (fillColor != null) {
            layout.setBackgroundColor(fillColor);
            didSetLayout = true;
        }
        else {
            didSetLayout = false;
        }

        return didSetLayout;
    }
    
    /**
     * Show a dialog 
     */
    protected void showDialog(Activity activity, int dialogId, Dialog dialog) {
        Util.showDialog(activity, dialogId, dialog);
    }


	/**
	 * Adds a centered busy view and a hidden error message to l. The error message appears only
	 * when ERROR_DOWNLOADING is handled.
	 */
	private void setBusyView(Context context, RelativeLayout l) {
		mBusyView = LayoutInflater.from(context).inflate(R.layout.loading_layout, null);
		RelativeLayout.LayoutParams busyLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		busyLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		mBusyView.setLayoutParams(busyLayoutParams);
		l.addView(mBusyView);

		mErrorMsgView = new TextView(context);
		mErrorMsgView.setTextAppearance(context, R.style.Theme_ListBlockDefault);
		mErrorMsgView.setVisibility(View.GONE);
		mErrorMsgView.setPadding(5, 10, 5, 5);
		mErrorMsgView.setText(R.string.rds_error_msg);
		l.addView(mErrorMsgView);

		// Only one Handler is created per controller. It handles messages on the looper of the
		// thread that first reaches this point.
		if(mHandler==null){
			Looper looper = Looper.myLooper();
			if(looper==null)
				Looper.prepare();
			mHandler = new Handler(){
				@Override
				public void handleMessage(Message msg) {
					switch(msg.what){
						case ERROR_DOWNLOADING:
							showBusyView(false);
							mErrorMsgView.setVisibility(View.VISIBLE);
							break;
					}
				}
			};
			if(looper==null)
				Looper.loop();
		}
	}

	/**
	 * Does nothing for blocks without a loading indicator. Showing the busy view hides the error
	 * message; hiding it leaves the error message as it is.
	 */
	protected void showBusyView(boolean isShow) {
		if (mBusyView == null)
			return;
		if (isShow){
			mBusyView.setVisibility(View.VISIBLE);
			mErrorMsgView.setVisibility(View.GONE);
		}
		else {
			mBusyView.setVisibility(View.GONE);
		}
	}

    static {
        // When adding a new block, also need to add it to the Block class by modifying Block.getBlockWithJSON.
        controllerNamesByBlockType.put("adMarvelAd", "AdMarvelAdController");
        controllerNamesByBlockType.put("buttonRow", "ButtonRowController");
        controllerNamesByBlockType.put("carousel", "CarouselController");
        controllerNamesByBlockType.put("categoryList", "CategoryListController");
        controllerNamesByBlockType.put("chatComment", "ChatCommentController");
        controllerNamesByBlockType.put("chatDisplay", "ChatDisplayController");
        controllerNamesByBlockType.put("compositeImage", "CompositeImageController");
        controllerNamesByBlockType.put("carousel3D", "CoverFlowController");
        controllerNamesByBlockType.put("dateBar", "DateBarController");
        controllerNamesByBlockType.put("databaseImage", "DatabaseImageController");
        controllerNamesByBlockType.put("embeddedBrowser", "EmbeddedBrowserController");
        controllerNamesByBlockType.put("empty", "EmptyController");
		controllerNamesByBlockType.put("favoritesList2", "FavoritesListController");
        controllerNamesByBlockType.put("favoritesList", "FavoritesListControllerOld");
        controllerNamesByBlockType.put("formattedList", "FormattedListController");
        controllerNamesByBlockType.put("formInput", "FormInputController");
        controllerNamesByBlockType.put("googleAd", "GoogleAdController");
        controllerNamesByBlockType.put("headlineList", "HeadlineListController");
        controllerNamesByBlockType.put("horizontalPanel", "HorizontalPanelController");
        controllerNamesByBlockType.put("html", "HtmlController");
        controllerNamesByBlockType.put("image", "ImageController");
        controllerNamesByBlockType.put("imageGallery", "ImageGalleryController");
        // The two keys below are looked up only by getControllerWithBlock for imageGallery blocks
        // that show interstitial ads.
        controllerNamesByBlockType.put("ImageGalleryInterstitial", "ImageGalleryInterstitialAdController");
        controllerNamesByBlockType.put("ImageGalleryRhythm", "ImageGalleryRhythmController");
        controllerNamesByBlockType.put("jumptapAd", "JumptapAdController");
        controllerNamesByBlockType.put("list", "ListController");
        controllerNamesByBlockType.put("locationsList", "LocationsListController");
        controllerNamesByBlockType.put("map", "ESMapController");
        controllerNamesByBlockType.put("multiPanel", "MultiPanelController");
        controllerNamesByBlockType.put("nbcChatComment", "NBCChatCommentController");
        controllerNamesByBlockType.put("nbcLogin", "NBCLoginController");
        controllerNamesByBlockType.put("picker", "PickerController");
        controllerNamesByBlockType.put("rhythmAd", "RhythmAdController");
        controllerNamesByBlockType.put("remoteQuery", "RemoteQueryController");
        controllerNamesByBlockType.put("searchBar", "SearchBarController");
        controllerNamesByBlockType.put("slotMachine", "SlotMachineController");
        controllerNamesByBlockType.put("tabBar", "TabBarController");
        controllerNamesByBlockType.put("tabbedContainer", "TabbedContainerController");
        controllerNamesByBlockType.put("tabs", "TabsController");
        controllerNamesByBlockType.put("text", "TextController");
        controllerNamesByBlockType.put("textInput", "TextInputController");
        controllerNamesByBlockType.put("textList", "TextListController");
        controllerNamesByBlockType.put("thumbnails", "ThumbnailsController");
        controllerNamesByBlockType.put("titleBar", "TitleBarController");
        controllerNamesByBlockType.put("toDoList", "ToDoListController");
        controllerNamesByBlockType.put("toolbar", "ToolBarController");
        controllerNamesByBlockType.put("unimplemented", "UnimplementedController");
        controllerNamesByBlockType.put("uStreamVideo", "UStreamVideoController");
        controllerNamesByBlockType.put("blockList", "VerticalPanelController");
        controllerNamesByBlockType.put("verticalSizer", "VerticalSizerController");
        controllerNamesByBlockType.put("video", "VideoController");
        // "video" and "video2" share the same controller.
        controllerNamesByBlockType.put("video2", "VideoController");
        
        // A type whose controller class cannot be loaded is skipped, and getControllerWithBlock
        // then returns null for it. The skip is logged only in ad hoc builds.
        for (String blockType : controllerNamesByBlockType.keySet()) {
            // Pre-populate my class name -> class map.
            try {
                Class claz = Class.forName(String.format(CONTROLLER_PKG, controllerNamesByBlockType.get(blockType)));
                controllerClassesByBlockType.put(blockType, claz);
            } catch (Exception e) {
                if (AppResource.getInstance().isAdHocBuild()) {
                    LogMgr.info(CLASS_TAG, String.format("Class does not exist: %s:%s", String.format(BLOCK_PKG, blockType), String.format(CONTROLLER_PKG, blockType)));
                }
            }
        }
    }

    private ArrayList<QueryMgr> getQueryMgrs(){
    	ArrayList<QueryMgr> queryMgrs = new ArrayList<QueryMgr>();
    	ArrayList<String> dataSourcePaths = block.getDataSourcePaths();
    	// Paths with no QueryMgr are skipped silently. A block whose paths all fail to resolve is
    	// therefore treated as having all its results.
    	for (String dataSourcePath : dataSourcePaths) {
            QueryMgr queryMgr = AppResource.getQueryMgrWithDataSourcePath(new DataSourcePath(dataSourcePath));
            if (queryMgr!=null)
            	queryMgrs.add(queryMgr);
        }
    	return queryMgrs;
    }
}
