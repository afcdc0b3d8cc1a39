/*
 * Shows the rows of a query's results as a 3D gallery of square images, each with an optional
 * caption. getViewLayout creates the gallery. refreshView looks up the QueryMgr for the block's
 * data source and then attaches the adapter or tells it the data changed. The adapter reads its
 * count and rows from mQueryResults, and it moves that shared cursor to each position before it
 * asks the block for the image source and caption. A tap moves the cursor to the tapped item and
 * passes a "tap" event to the block. An append from the same QueryMgr triggers a refresh on the UI
 * thread.
 */
package com.veltavo.treehugger.controllers.blocks;

import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.veltavo.treehugger.AppResource;
import com.veltavo.treehugger.AppViewControllerActivity;
import com.veltavo.treehugger.R;
import com.veltavo.treehugger.datasource.QueryMgr;
import com.veltavo.treehugger.datasource.QueryResults;
import com.veltavo.treehugger.models.blocks.Block;
import com.veltavo.treehugger.models.blocks.CoverFlowBlock;
import com.veltavo.treehugger.models.other.FontSpec;
import com.veltavo.treehugger.other.coverflow.Gallery3D;
import com.veltavo.treehugger.views.ESImageView;
import com.veltavo.treehugger.views.ImageCacheBaseAdapter;

public class CoverFlowController extends BlockViewController {
	
	protected Gallery3D mCoverFlow;
	/**
	 * Comes from the block; a value of 0 is replaced by 280 the first time an item view is
	 * created.
	 */
	protected int mImgWidth;
	
	protected QueryMgr mQueryMgr;
	protected QueryResults mQueryResults;
	
	private static final String CAPTION_POSITION_BOTTOM = "Bottom";
	
	/**
	 * The cursor is set to the tapped position before the event, so the tap handler sees that row.
	 * getView also moves this cursor.
	 */
	private AdapterView.OnItemClickListener onItemClickedListener = new AdapterView.OnItemClickListener() {
		
		public void onItemClick(AdapterView parent, View v, int position, long id) {
			mQueryResults.setCursorIndex(position);
			block.handleEvent(mContext, "tap", v);
		}

	};

	public CoverFlowController(Block block) {
		super(block);
	}

	@Override
	public View getViewLayout(AppViewControllerActivity context) {

		CoverFlowBlock block = (CoverFlowBlock)this.block;
		
		mCoverFlow = new Gallery3D(context);
		mCoverFlow.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		mCoverFlow.setOnItemClickListener(onItemClickedListener);
		setLayoutBackground(context, mCoverFlow, block);

		// The hint colour is the block's fill only when there is no background image and the fill
		// has no alpha. Otherwise 0 is used.
		if(block.getBackgroundImage() == null && !block.hasAlphaFillColor()) {
			mCoverFlow.setCacheHintColor(block.getFillColor());
		}
		else{
			mCoverFlow.setCacheHintColor(0);
		}
		
		mImgWidth = block.getImageWidth();
		
		return mCoverFlow;
	}
	
	@Override
	public void refreshView() {
		
		// The manager is looked up on each refresh. When none is found, the results and the
		// adapter are left as they were.
		mQueryMgr = AppResource.getQueryMgrWithDataSourcePath(((CoverFlowBlock)block).getDataSource());
		if (mQueryMgr != null) {
			mQueryResults = mQueryMgr.getCurrentQueryResults();
			
			if (mCoverFlow != null) {
				SpinnerAdapter adapter = mCoverFlow.getAdapter();
				// The adapter is created once; later refreshes only notify it, so the gallery
				// keeps its item views.
				if (adapter == null) {
					mCoverFlow.setAdapter(new CoverFlowAdapter());
				}
				else {					
					((CoverFlowAdapter) adapter).notifyDataSetChanged();
				}
			}
		}
	}

	@Override
	public void didFinishAppendWithResults(QueryMgr queryMgr, QueryResults queryResults) {
		// Only appends from this block's own manager cause a refresh, and refresh is posted to the
		// UI thread.
		if(queryMgr.equals(mQueryMgr)) {
			mContext.runOnUiThread(new Runnable() {
				@Override
				public void run() {						
					refresh();
				}
			});
		}
	}


	private class CoverFlowAdapter extends ImageCacheBaseAdapter {

		@Override
		protected AppViewControllerActivity getActivityContext() {
			return mContext;
		}

		@Override
		public int getCount() {
			// With no results yet the gallery is empty.
			return (mQueryResults == null ? 0 : mQueryResults.getCount());
		}

		@Override
		public Object getItem(int position) {
			return (mQueryResults == null ? null : mQueryResults.getRowAtIndex(position));
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		protected void initCaptionLayout(TextView captionView) {
			CoverFlowBlock block = (CoverFlowBlock)CoverFlowController.this.block;
			String captionPosition = block.getCaptionPosition();
			FontSpec fontSpec = block.getCaptionFontSpec();
			
			// Only an exact, case-sensitive "Bottom" pins the caption to the bottom; any other
			// value aligns it to the top.
			int capLayout = captionPosition.equals(CAPTION_POSITION_BOTTOM) ? RelativeLayout.ALIGN_PARENT_BOTTOM : RelativeLayout.ALIGN_TOP;
			
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)captionView.getLayoutParams();
			// Margins are in pixels: 3 left and right, 5 top and bottom.
			lp.setMargins(3, 5, 3, 5);			
			lp.addRule(capLayout);

			if(fontSpec != null) {
				captionView.setTextColor(fontSpec.getColor());
				captionView.setTextSize(fontSpec.getPointSize());
				captionView.setTypeface(fontSpec.getTypeface(), fontSpec.getStyle());
			}
			
			// The View exists only to load the rounded-rectangle drawable. Its GradientDrawable
			// becomes the caption background at alpha 128, about half transparent, in the block's
			// caption colour.
			View view = new View(mContext);
			view.setBackgroundResource(R.drawable.rounded_corner_rectangle_carousel);
			GradientDrawable background = (GradientDrawable) view.getBackground();
			background.setAlpha(128);			
			background.setColor(block.getCaptionBackgroundColor());
			captionView.setBackgroundDrawable(background);
		}
		
		protected void setCaption(TextView captionView) {
			CoverFlowBlock block = (CoverFlowBlock)CoverFlowController.this.block;

			boolean hasCaption = false;
			String caption = block.getCaption();
			if(caption != null) {
				// The regex matches a literal backslash followed by n. A caption stored as
				// Line1\nLine2 is shown on two lines.
				caption = caption.replaceAll("\\\\n", "\n");
				captionView.setText(caption);
				captionView.bringToFront();
				hasCaption = true;
			}
			
			// The caption shows only when the block has captions and the caption text is non-null.
			if(block.hasCaptions()) {
				captionView.setVisibility(hasCaption ? View.VISIBLE : View.GONE);
			} else {
				captionView.setVisibility(View.GONE);
			}

		}
		
		@Override
		public View getView(int position, View view, ViewGroup parent) {
			CoverFlowBlock block = (CoverFlowBlock)CoverFlowController.this.block;
			RelativeLayout layout;
			ESImageView iv;
			TextView captionView;

			// Only a new view is sized and set up here; a recycled view keeps that setup and gets
			// just its image and caption updated below.
			if (view == null) {
				layout = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.coverflow, null);
				iv = (ESImageView) layout.findViewById(R.id.img);
				captionView = (TextView)layout.findViewById(R.id.textview);				

				// Width and height are both set to mImgWidth, so every image is square, 280 by 280
				// when the block gives 0.
				mImgWidth = (mImgWidth == 0) ? 280 : mImgWidth;
				iv.getLayoutParams().width = mImgWidth;
				iv.getLayoutParams().height = mImgWidth;
				captionView.getLayoutParams().width = mImgWidth;
				
				String placeholderImage = block.getPlaceHolderImage();
				if (!TextUtils.isEmpty(placeholderImage)) {
					iv.setLoadingImagePath(placeholderImage, "scale", null);
				}

				String loadingImage = block.getLoadingImage();
				if (!TextUtils.isEmpty(loadingImage)) {
					iv.setLoadingImagePath(loadingImage, null, "c");
				}
				
				if(block.hasCaptions()) {
					initCaptionLayout(captionView);
				}
				
				iv.setReflectionEnabled(block.isReflectionEnabled());
				
			}
			else {
				layout = (RelativeLayout) view;
				iv = (ESImageView) layout.findViewById(R.id.img);
				captionView = (TextView)layout.findViewById(R.id.textview);				
			}
			
			// Moves the shared cursor to this row before the block is asked for its image source
			// and caption.
			mQueryResults.setCursorIndex(position);

			String imgSrc = block.getImageSource();
			if (imgSrc != null) {
				// The base adapter's setImage is tried first. If it returns false, the path is
				// stored as the view's tag and loaded through the image view.
				if(!super.setImage(iv, imgSrc, "scale", null)) {
					iv.setTag(imgSrc);
					iv.setImagePath(imgSrc, "scale", null, false);
				}
			}
			
			setCaption(captionView);
						
			return layout;
		}

	}
}
