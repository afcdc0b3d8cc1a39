package com.veltavo.treehugger.controllers.blocks;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.veltavo.treehugger.AppResource;
import com.veltavo.treehugger.AppViewControllerActivity;
import com.veltavo.treehugger.R;
import com.veltavo.treehugger.datasource.QueryMgr;
import com.veltavo.treehugger.datasource.QueryResults;
import com.veltavo.treehugger.models.blocks.Block;
import com.veltavo.treehugger.models.blocks.CarouselBlock;
import com.veltavo.treehugger.models.other.DataSourcePath;
import com.veltavo.treehugger.views.ImageGalleryView;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Associates a {@link CarouselBlock} with a UI element and manages its behavior.
 */
public class CarouselController extends AbstractGalleryController {
  /**
   * Set as the gallery's tag in getViewLayout and passed to findViewById in getGalleryView.
   */
  private static final int GALLERY_ID = 70937091;
  private ImageGalleryView mGallery;
  private QueryResults mQueryResults;
  private int maxCount;
  private static float DEFAULT_SCROLL_IMAGE_WIDTH = 
          AppResource.getInstance().getScaledDimension(178);
  private static float DEFAULT_SCROLL_FLING_WIDTH = 0.765f;
  private float mAutoScrollWidth;
  protected String mLoadingImage;
  private AppViewControllerActivity mContext;
  private int mWidth;
  private Timer mAutoScrollTimer;
  private TimerTask mTimerTask; 
  
  
  public CarouselController(Block block) {
    super(block);
  }

  @SuppressWarnings("unchecked")
  @Override
  public Class getBlockClass() {
    return CarouselBlock.class;
  }
  


  public CarouselBlock getBlock() {
    return (CarouselBlock)block;
  }
  
  @Override
  public void refreshView() {
    QueryMgr queryMgr = AppResource.getQueryMgrWithDataSourcePath(getDataSourcePath());
    if (queryMgr!= null) {
      mQueryResults = queryMgr.getCurrentQueryResults();
      // Index of the last result, used by startAutoScroll to detect the far end; with no results
      // this is -1.
      maxCount = mQueryResults.getCount() - 1;
      ImageGalleryView gallery = getGalleryView();
      if (gallery != null) {
        SpinnerAdapter adapter = gallery.getAdapter();
        if (adapter == null) {
          // The adapter is created once, with the image width set in getViewLayout; later
          // refreshes reuse it and only swap in the new results.
          adapter = new ImageGalleryAdapter(mQueryResults, mWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
          gallery.setAdapter(adapter);
        } else {
          ((ImageGalleryAdapter)adapter).refresh(mQueryResults);
          ((ImageGalleryAdapter)adapter).notifyDataSetChanged();
        }
        // Each refresh restarts auto-scroll one second later; setAutoScrollTimer cancels any
        // pending step first.
        if (getBlock().getAutoScroll()) {
          gallery.setIsAutoScrollEnabled(true);
          setAutoScrollTimer(1000);
        }
      }
    }
  }

  /**
   * Logic for auto-scrolling the Gallery
   */
  private void setAutoScrollTimer(int millisec) {
    // One Timer per controller, created lazily and reused for every scroll step.
    if (mAutoScrollTimer == null) {
      mAutoScrollTimer = new Timer();
    }
    // Only one scroll step may be pending, so calls from refreshView, onResume and startAutoScroll
    // replace each other instead of stacking.
    if (mTimerTask != null) {
      mTimerTask.cancel();
    }
    mTimerTask = new TimerTask() {
      @Override
      public void run() {
        // The gallery is a view: it moves on the UI thread.
        mContext.runOnUiThread(new Runnable() {
          public void run() {
            startAutoScroll();
          }
        });
      }};
    // One-shot task; startAutoScroll schedules the next step itself.
    mAutoScrollTimer.schedule(mTimerTask, millisec);
  }
  
  /**
   * Needs mContext, so it must only be called after getViewLayout. It returns mGallery, which is
   * null until getViewLayout runs.
   */
  private ImageGalleryView getGalleryView() {
    ImageGalleryView gallery = (ImageGalleryView)mContext.findViewById(GALLERY_ID);
    if (gallery == null) {
      gallery = mGallery;
    }
    return mGallery;
  }
  
  protected void startAutoScroll() {
    ImageGalleryView gallery = getGalleryView();
    if ((gallery != null) && gallery.isAutoScrollEnabled()) {
      int currentPosition = gallery.getSelectedItemPosition();
      //Reversing the direction at either end
      if (currentPosition == maxCount || currentPosition == 0) {
        // The sign of the fling velocity flips at position 0 and at maxCount. The first step
        // usually starts at position 0, so the initial negative value is flipped right away.
        mAutoScrollWidth *= -1;
      }
      //even though we setIsAutoScrollEnabled(false) on onPause, TimerTask still continues to fire.
      //Hence, we need to check here again!
      if (gallery.isAutoScrollEnabled()) {
        // Only the horizontal velocity is passed; both motion events are null.
        gallery.onFling(null, null, mAutoScrollWidth, 0);
        //For auto Scroll, ensure that this TimerTask fires after the default animation
        setAutoScrollTimer(3200);
      }
    }
  }
  
  private AdapterView.OnItemClickListener onItemClickedListener = new AdapterView.OnItemClickListener(){
    public void onItemClick(AdapterView parent, View v, int position, long id){
      // Save the selected item in this query result set's cursor.
      mQueryResults.setCursorIndex(position);
      // Pass the tap along to the block and fire any rules related to that event, e.g. launching an
      // atom.
      block.handleEvent(mContext,  "tap", v);
    }
  };
  
  @Override
  public View getViewLayout(AppViewControllerActivity context) {

    //keeping track of the context for AutoScroll
    mContext = context;
    // If this block is registered for callbacks we need to know before it disappears.
    mContext.addCallbackController(this);

    mLoadingImage = getBlock().getLoadingImage();

    // Set up the layout inside of which we'll place the background image and the gallery.
    ViewGroup layout;
    if (block.showsDataLoadingIndicator()) {
      layout = new RelativeLayout(context);
    }else{
      layout = new FrameLayout(context);
    }
    layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
    
    setLayoutBackground(context, layout, block);


    // From here on, block is this local CarouselBlock; setLayoutBackground above still received
    // the inherited field.
    CarouselBlock block = getBlock();
    // Set padding.
    layout.setPadding(block.getLeftMargin(),
        block.getTopMargin(),
        block.getRightMargin(),
        block.getBottomMargin());

    int galleryHeight;
    // A height of 0 means unset and falls back to the block's default height.
    if (block.getHeight() == 0) {
      galleryHeight = block.getDefaultHeight();
    } else {
      galleryHeight = block.getHeight();
    }

    // Without an image width, images are as wide as the gallery is tall. For example, height 120
    // and width 0 give 120.
    mWidth = block.getImageWidth() != 0 ? block.getImageWidth(): galleryHeight;
    mGallery = new ImageGalleryView(context);
    mGallery.setTag(GALLERY_ID);
    mGallery.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, galleryHeight));
    mGallery.setFlingAllow(true);
    mGallery.setSpacing(block.getImageSpacing());
    mGallery.setOnItemClickListener(onItemClickedListener);
    if (block.getAutoScroll()) {
      // The float constant makes this a float division. If the scaled 178 equals mWidth plus both
      // margins, the ratio is 1.
      float ratio = (mWidth + block.getLeftMargin() + block.getRightMargin()) / DEFAULT_SCROLL_IMAGE_WIDTH;
      // Negative fling velocity scaled from the screen width. For example, ratio 1 on a 480-wide
      // screen gives -(0.765 + 1) * 480 = -847.2.
      mAutoScrollWidth = -(ratio * DEFAULT_SCROLL_FLING_WIDTH + 1) * AppResource.getInstance().getWidth();
      context.addCallbackController(this);
    }
    layout.addView(mGallery);

    return layout;
  }
  
  @Override
  public void onResume() {
	  if (getBlock().getAutoScroll()) {
	      ImageGalleryView gallery = getGalleryView();
	      if (gallery != null) {
	        gallery.setIsAutoScrollEnabled(true);
	        // The timer restarts only once refreshView has set an adapter.
	        if (gallery.getAdapter() != null) {
	          setAutoScrollTimer(1000);
	        }
	      }
	    }
  }


  @Override
  protected void setCaptionViewLayoutParams(TextView captionView) {
    // Throws ClassCastException unless the caption sits in a RelativeLayout.
    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)captionView.getLayoutParams();
    lp.setMargins(3,5,3,5);
    captionView.setSingleLine();
    captionView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
  }
  
  @Override
  protected String getImageCrop() {
    return "scale";
  }

  @Override
  protected boolean disableAutoScale() {
    return false;
  }

  @Override
  protected String getBlockImage() {
    return getBlock().getImageSource();
  }

  @Override
  protected int getCaptionViewBackgroundRes() {
    return R.drawable.rounded_corner_rectangle_carousel;
  }

  @Override
  protected boolean getNextPrevImages() {
    return false;
  }

  @Override
  protected String getImageGravity() {
    return null;
  }

  @Override
  protected AppViewControllerActivity getContext() {
    return mContext;
  }

  @Override
  protected String getLoadingImage() {
    return mLoadingImage;
  }

  @Override
  protected DataSourcePath getDataSourcePath() {
    return getBlock().getDataSource();
  }
  
  @Override
  public void onPause() {
    // Clears the flag that startAutoScroll checks, cancels the pending step and ends the Timer's
    // thread; setAutoScrollTimer makes a new Timer on resume.
    ImageGalleryView gallery = getGalleryView();
    if (gallery != null) {
      gallery.setIsAutoScrollEnabled(false);
    }
    if (mTimerTask != null) {
      mTimerTask.cancel();
    }
    if (mAutoScrollTimer != null) {
      mAutoScrollTimer.cancel();
      mAutoScrollTimer = null;
    }
  }
}
