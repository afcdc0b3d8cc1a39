/*
 * Renders the block's markup in a WebView, with zoom, overview mode and wide viewport switched on
 * together when the block enables zoom. When the block allows navigation, horizontal flings go
 * through a GestureDetector to navigate. navigate moves the cursor of the navigation data source's
 * current results one row forward or back, and then refreshView reloads the markup, which is read
 * after the move and so reflects the new row. getViewLayout must run before refreshView, because
 * refreshView uses mWebView.
 */
package com.veltavo.treehugger.controllers.blocks;

import android.graphics.Color;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import com.veltavo.treehugger.AppResource;
import com.veltavo.treehugger.AppViewControllerActivity;
import com.veltavo.treehugger.datasource.QueryMgr;
import com.veltavo.treehugger.datasource.QueryResults;
import com.veltavo.treehugger.models.blocks.Block;
import com.veltavo.treehugger.models.blocks.HtmlBlock;

/**
 * Shows the block's markup, its templates filled, in a web view; with scaleToFit it fits the page
 * and may be zoomed. When the block allows navigation, a swipe moves its navigation data source to
 * the next or previous row and shows the markup again for it.
 */
public class HtmlController extends BlockViewController {
    /**
     * Set in getViewLayout and reused by refreshView to reload the page.
     */
    private WebView mWebView;

    public HtmlController(Block block) {
        super(block);
    }

    private HtmlBlock getHtmlBlock() {
        return (HtmlBlock) block;
    }

    @Override
    protected View getViewLayout(AppViewControllerActivity context) {
        mWebView = new WebView(context);
        mWebView.setBackgroundColor(Color.TRANSPARENT);
        setLayoutBackground(context, mWebView, block);
        boolean zoom = getHtmlBlock().enableZoom();
        mWebView.getSettings().setBuiltInZoomControls(zoom);
        mWebView.getSettings().setLoadWithOverviewMode(zoom);
        mWebView.getSettings().setUseWideViewPort(zoom);
        // Without navigation no touch listener is installed, so the web view handles all touches
        // itself.
        if (block.allowsNavigation()) {
            final GestureDetector swipes = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                    // Mostly vertical flings are not claimed, so ordinary scrolling still reaches
                    // the page.
                    if (Math.abs(velocityX) <= Math.abs(velocityY)) return false;
                    // A leftward fling (negative velocityX) goes to the next row, and a rightward
                    // one to the previous row.
                    navigate(velocityX < 0 ? 1 : -1);
                    return true;
                }
            });
            mWebView.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    // Events the detector does not claim return false, so the web view still gets
                    // them for scrolling and zooming.
                    return swipes.onTouchEvent(event);
                }
            });
        }
        return mWebView;
    }

    /** Moves the navigation data source by the step, staying inside its rows. */
    void navigate(int step) {
        QueryMgr queryMgr = AppResource.getQueryMgrWithDataSourcePath(block.getNavigationDatasource());
        QueryResults results = queryMgr == null ? null : queryMgr.getCurrentQueryResults();
        if (results == null) return;
        // For example, with the cursor at 0 and a step of -1, the index is -1. That fails the
        // bounds check, so nothing moves and the page is not reloaded.
        int index = results.getCursorIndex() + step;
        if (index >= 0 && index < results.getCount()) {
            results.setCursorIndex(index);
            refreshView();
        }
    }

    @Override
    public void refreshView() {
        // The markup is loaded against the app's bundled asset folder, so relative links inside it
        // resolve to assets shipped with the app.
        mWebView.loadDataWithBaseURL("file:///android_asset/", getHtmlBlock().getMarkUp(), "text/html", "utf-8", null);
    }
}
