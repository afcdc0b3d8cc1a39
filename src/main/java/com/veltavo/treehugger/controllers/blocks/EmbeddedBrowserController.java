/*
 * Shows a block's HTML markup in a WebView with JavaScript enabled and turns link navigations into
 * app actions. getViewLayout builds the WebView and stores the activity, and refreshView then
 * loads the markup, so getViewLayout must run first. When the page follows a link, the
 * WebViewClient passes "event" links to the block's event handling, runs a named custom script for
 * "script:" links, and lets the WebView load any other URL itself. JavaScript console messages go
 * to the log.
 */
package com.veltavo.treehugger.controllers.blocks;

import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.veltavo.treehugger.AppViewControllerActivity;
import com.veltavo.treehugger.managers.LogMgr;
import com.veltavo.treehugger.models.blocks.Block;
import com.veltavo.treehugger.models.blocks.EmbeddedBrowserBlock;
import com.veltavo.treehugger.models.other.EventHandler;
import com.veltavo.treehugger.models.other.scripts.ESEventScripts;
import com.veltavo.treehugger.models.other.scripts.Script;
import com.veltavo.treehugger.util.HtmlUtil;

import java.util.ArrayList;

public class EmbeddedBrowserController extends BlockViewController
{
	/**
	 * URL prefix that marks a link as a request to run a custom script.
	 */
	static final private String		SCRIPT				= "script:";
	/**
	 * Prefix put in front of the script name to form the event name that scripts are looked up by.
	 */
	static final private String		CUSTOM				= "custom";

	private static final String 	CLASS_TAG 			= EmbeddedBrowserController.class.getSimpleName();

	/**
	 * Set by getViewLayout; while it is null, link navigations are swallowed with no action.
	 */
	private AppViewControllerActivity mContext;
	private WebView mWebView;

	//==================================================
	//	CONSTRUCTORS
	//==================================================

	public EmbeddedBrowserController(Block block)
	{
		super(block);
	}

	@Override
	public Class getBlockClass()
	{
		return EmbeddedBrowserBlock.class;
	}

	
	//==================================================
	//	VIEW LIFE CYCLE
	//==================================================

	public View getViewLayout(AppViewControllerActivity context)
	{
		mContext = context;
		mWebView = getWebView(context);
		mWebView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		return mWebView;
	}

	private WebView getWebView(final AppViewControllerActivity context)
	{
		WebView webView = new WebView(context);
		webView.setBackgroundColor(Color.TRANSPARENT);
		setLayoutBackground(context, webView, block);
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setHorizontalScrollBarEnabled(false);
		webView.getSettings().setPluginsEnabled(true);
		webView.setWebViewClient(webViewClient);
		webView.setWebChromeClient(chromeClient);
		return webView;
	}

	@Override
	public void refreshView()
	{
		if (LogMgr.isLoggable(Log.INFO)) {
			LogMgr.info(CLASS_TAG, String.format("Markup: %s", HtmlUtil.forHTML(((EmbeddedBrowserBlock)block).getMarkUp())));
		}

		// An empty page is loaded first, replacing what the view showed, and the markup is then
		// loaded with the app's asset folder as base URL, so relative paths in the markup resolve
		// to bundled assets.
		mWebView.loadDataWithBaseURL(null, "", null, "UTF-8", "about:blank");
		mWebView.loadDataWithBaseURL("file:///android_asset/",
				((EmbeddedBrowserBlock)block).getMarkUp(), null, "utf-8", "about:blank");
	}
	
	private WebChromeClient chromeClient = new WebChromeClient() { 
		@Override 
		      public void onConsoleMessage(String message, int lineNumber, String sourceID) { 
		        if (LogMgr.isLoggable(Log.INFO))
		          LogMgr.info(CLASS_TAG, String.format("[Line: %d] Msg: %s", lineNumber, message)); 
		     } 
	    };

	    private WebViewClient webViewClient = new WebViewClient() { 
	        @Override 
	        public boolean shouldOverrideUrlLoading(WebView view, String url) 
	        {
				// Returning true keeps the WebView from loading the URL; only the final else
				// returns false and lets it load. When the activity is missing or finishing, true
				// is returned and nothing runs.
				boolean passOn = true;
			if (mContext != null && !mContext.isFinishing())
				{
					if (url.startsWith("event"))
					{
						// For example, "event:tap" hands "tap" to the block.
						getBlock().handleEvent(mContext, url.substring("event".length() + 1), view);	//	+1 for the colon
					        passOn = true;
					}
					else if (url.startsWith(SCRIPT))
					{
						int startIndx = SCRIPT.length();
						// A bare "script:" with nothing after it runs nothing.
						if (url.length() > startIndx)
						{
							// The first character after the prefix is upper-cased and the rest
							// lower-cased, so "script:doThing" looks up "customDothing".
							StringBuilder event = new StringBuilder(CUSTOM);
							event.append(url.substring(startIndx, startIndx + 1).toUpperCase());
							event.append(url.substring(startIndx + 1, url.length()).toLowerCase());
							String eventName = event.toString();
							try {
							ArrayList<Script> scripts = ESEventScripts.getEventScript(eventName);
							if (scripts != null) {
								EventHandler.runScripts(mContext, scripts, view);
							}
							else {
								LogMgr.error(CLASS_TAG, "CUSTOM SCRIPT DOES NOT EXIST: " + event.toString());
							}
							}
							catch (Exception e) {
								// An exception from looking up or running the script is logged and
								// kept from escaping the WebView callback.
								LogMgr.error(CLASS_TAG, "CUSTOM SCRIPT ERROR: " + e.getLocalizedMessage());
							}
						}
				        passOn = true;
					}
					else
						passOn = false;
				}

				return passOn;
			}
	    };

}
