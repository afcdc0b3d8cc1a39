/*
 * Runs one HTTP request described by the block: a GET with query parameters, a URL-encoded POST,
 * or a multipart POST carrying a PNG taken from another block's controller. refreshView builds the
 * request, shows the busy view and starts it in the background with the shared delegate. The
 * delegate answers only the request held in mRequest. It writes the HTTP status code and reason,
 * plus values picked from the response by each output setting's path, into the global dictionary,
 * then on the UI thread hides the busy view and fires "success", "failure" or "noResponse" on the
 * block.
 */
package com.veltavo.treehugger.controllers.blocks;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.veltavo.treehugger.AppViewControllerActivity;
import com.veltavo.treehugger.managers.DictMgr;
import com.veltavo.treehugger.managers.LogMgr;
import com.veltavo.treehugger.models.blocks.Block;
import com.veltavo.treehugger.models.blocks.RemoteQueryBlock;
import com.veltavo.treehugger.models.other.settings.RemoteQuerySetting;
import com.veltavo.treehugger.models.parsers.XmlDocument;
import com.veltavo.treehugger.other.multipart.ByteArrayPartSource;
import com.veltavo.treehugger.other.multipart.FilePart;
import com.veltavo.treehugger.other.multipart.MultipartEntity;
import com.veltavo.treehugger.other.multipart.Part;
import com.veltavo.treehugger.other.multipart.StringPart;
import com.veltavo.treehugger.util.URLRequest;
import com.veltavo.treehugger.util.URLRequestDelegate;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;

public class RemoteQueryController extends BlockViewController {
	
	private static final String TAG = RemoteQueryController.class.getSimpleName();	
	private View layout;
	
	
	public RemoteQueryController(Block block) {
		super(block);
	}

	@Override
	public View getViewLayout(AppViewControllerActivity context) {
		// A RelativeLayout is used when the block shows a loading indicator, a FrameLayout
		// otherwise.
		if (block.showsDataLoadingIndicator()) {
			layout = new RelativeLayout(context);
		} else {
			layout = new FrameLayout(context);
		}
		setLayoutBackground(context, layout, block);
		
		// prevent touches from passing through
		layout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		return layout;
	}

	@Override
	public void refreshView() {
		
		// Every later path, including a request that could not be built, hides the busy view
		// again.
		showBusyView(true);
		RemoteQueryBlock block = (RemoteQueryBlock) this.block;
		// Only the exact string "GET" makes a GET; any other method posts, with an image upload
		// when an image block ID is set.
		if (block.getRequestMethod().equals("GET")) {
			mRequest = createGetRequest(block);
		} else {
			if (!TextUtils.isEmpty(block.getImageBlockID())) {
				mRequest = createPostRequestUploadImage(block);
			} else {
				mRequest = createPostRequest(block);
			}
		}
		
		// A null request means building it failed, so "failure" fires at once without any network
		// call.
		if (mRequest != null) {
			mRequest.startInBackground(delegate);
		} else {
			showBusyView(false);
			block.handleEvent(mContext, "failure", null);
		}
	}
	
	/**
	 * The request in flight; callbacks carrying any other request, or arriving after this is
	 * cleared, are ignored.
	 */
	private URLRequest mRequest;
	private URLRequestDelegate delegate = new URLRequestDelegate() {
		@Override
		public void failedWithError(URLRequest request, String error) {
			// Like finishWithData, ignores any request other than the current one.
			if (RemoteQueryController.this.mRequest == null || !RemoteQueryController.this.mRequest.equals(request)) {
				return;
			}
			if (LogMgr.isLoggable(Log.INFO)) {
				LogMgr.info(TAG, String.format("Url Request failedWithError: %s", error));
			}
			final RemoteQueryBlock block = (RemoteQueryBlock) RemoteQueryController.this.block;
			
			// lets update the global Dictionary
			String keyStatusCode = block.getStatusCodeKey();
			String keyReason = block.getStatusCodeReasonKey();
			String reason = "";
			
			// The status code and an empty reason are kept when no HTTP response exists, e.g. a
			// failed connection.
			int statusCode = 418; // i'm a tea pot
			if (request != null) {
				HttpResponse response = request.getHttpResponse();
				if (response != null) {
					StatusLine status = response.getStatusLine();
					statusCode = status.getStatusCode();
					reason = response.getStatusLine().getReasonPhrase();
				}
			}
			if (!TextUtils.isEmpty(keyStatusCode)) {
				DictMgr.getInstance().setDictValue(keyStatusCode, Integer.toString(statusCode));
			}
			if (!TextUtils.isEmpty(keyReason)) {
				DictMgr.getInstance().setDictValue(keyReason, reason);
			}
			
			// Block events and view changes run on the UI thread; here the request is cleared,
			// "noResponse" fires and the block's layer is removed.
			mContext.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					RemoteQueryController.this.showBusyView(false);
					RemoteQueryController.this.mRequest = null;
					block.handleEvent(mContext, "noResponse", null);
					mContext.removeLayerByBlock(block);
				}
			});
		}
		
		@Override
		public void finishWithData(URLRequest request, StringBuilder data) {
			if (RemoteQueryController.this.mRequest == null || !RemoteQueryController.this.mRequest.equals(request)) {
				return;
			}
			
			String responseData = data.toString();
			
			if (LogMgr.isLoggable(Log.INFO)) {
				LogMgr.info(TAG, String.format("Url Request finishWithData: %s", responseData));
			}

			// Cleared at once so any later callback for this request is ignored.
			mRequest = null;
			final RemoteQueryBlock block = (RemoteQueryBlock) RemoteQueryController.this.block;
			
			XmlDocument doc;
			// A response type of exactly "JSON" uses the constructor flagged true; any other type
			// uses the one-argument form.
			if (block.getResponseType().equals("JSON")) {
				doc = new XmlDocument(responseData, true);
			} else {
				doc = new XmlDocument(responseData);
			}
			
			String keyStatusCode = block.getStatusCodeKey();
			String keyReason = block.getStatusCodeReasonKey();
			String reason = "";
			
			int statusCode = 418; // i'm a tea pot
			if (request != null) {
				HttpResponse response = request.getHttpResponse();
				if (response != null) {
					StatusLine status = response.getStatusLine();
					statusCode = status.getStatusCode();
					reason = response.getStatusLine().getReasonPhrase();
				}
			}
			if (!TextUtils.isEmpty(keyStatusCode)) {
				DictMgr.getInstance().setDictValue(keyStatusCode, Integer.toString(statusCode));
			}
			if (!TextUtils.isEmpty(keyReason)) {
				DictMgr.getInstance().setDictValue(keyReason, reason);
			}
			
			// store output items in the global Dictionary
			for (RemoteQuerySetting setting : block.getOutputSettings()) {
				String strValue = doc.getStringForXPath(setting.getPath());
				DictMgr.getInstance().setDictValue(setting.getKey(), strValue);				
			}

			// Only 200 through 299 count as success; for example 204 succeeds while 302, 404 and
			// the default 418 fire "failure".
			if (statusCode >= 200 && statusCode <300) {
				mContext.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						RemoteQueryController.this.showBusyView(false);
						block.handleEvent(mContext, "success", null);				
					}
				});
			} else {
				mContext.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						RemoteQueryController.this.showBusyView(false);
						block.handleEvent(mContext, "failure", null);
					}
				});
			}
		}
		
		@Override
		public void finishWithFile(String location) {
		}
	};

	private URLRequest createGetRequest(RemoteQueryBlock block) {
		String endPointUrl = block.getUrl();
		StringBuilder urlSB = new StringBuilder(endPointUrl);

		boolean isFirstParam = false;
		// A "?" is added only when the URL has none; otherwise every parameter is joined with "&",
		// e.g. /search with q=oak and n=2 gives /search?q=oak&n=2, and /search?x=1 gives
		// /search?x=1&q=oak&n=2.
		if (!endPointUrl.contains("?")) {
			urlSB.append("?");
			isFirstParam = true;
		}
		
		for (RemoteQuerySetting setting : block.getInputSettings()) {
			if (!isFirstParam) {
				urlSB.append("&");
			} else {
				isFirstParam = false;
			}
			// Only values are URL-encoded; names are appended as given.
			urlSB.append(String.format("%s=%s", setting.getName(), URLEncoder.encode(setting.getValue())));
		}
		String preparedString = urlSB.toString();
		if (LogMgr.isLoggable(Log.INFO)) {
			LogMgr.info(TAG, String.format("Get Url Requested: %s", preparedString));
		}
		return new URLRequest(preparedString);
	}

	private URLRequest createPostRequest(RemoteQueryBlock block) {
		String endPointUrl = block.getUrl();
		HttpPost postMethod = new HttpPost(endPointUrl);
		
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		for (RemoteQuerySetting setting : block.getInputSettings()) {
			nameValuePairs.add(new BasicNameValuePair(setting.getName(), setting.getValue()));
		}
		
		URLRequest request = null;
		try {
			// The form is encoded as UTF-8; an encoding exception is logged and null returned,
			// which refreshView turns into "failure".
			postMethod.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
			if (LogMgr.isLoggable(Log.INFO)) {
				LogMgr.info(TAG, String.format("Post Url Requested: %s [Params: %s]", endPointUrl, nameValuePairs.toString()));
			}
			request = new URLRequest(postMethod);
		} catch (UnsupportedEncodingException e) {
			LogMgr.warn(TAG, e);
		}
		return request;
	}
	
	private URLRequest createPostRequestUploadImage(RemoteQueryBlock block) {
		String endPointUrl = block.getUrl();
		
		HttpPost postMethod = new HttpPost(endPointUrl);
		URLRequest request = null;
		try {
			Bitmap image = null;
			
			// The image comes from the controller of the block named by the image block ID;
			// without a controller or image, no request is made.
			BlockViewController controller = mContext.getControllerForBlock(block.getImageBlockID());
			if (controller != null) {
				image = controller.getCurrentImage();
			}
			if (image == null) {
				LogMgr.warn(TAG, "No Image to Upload!");
			} else {
				List<RemoteQuerySetting> inputSettings = block.getInputSettings();
				// One slot per input setting plus one for the image, which takes the last slot.
				Part[] parts = new Part[inputSettings.size()+1];
				int partIndex = 0;
				for (RemoteQuerySetting setting : inputSettings) {
					parts[partIndex++] = new StringPart(setting.getName(), setting.getValue());
				}
	
				if (image != null) {
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					// PNG compression is lossless, so the quality argument of 100 does not change
					// the output.
					image.compress(Bitmap.CompressFormat.PNG, 100, baos);
					byte[] imageBytes = baos.toByteArray();
						
					ByteArrayPartSource baps = new ByteArrayPartSource(block.getImageFilename(), imageBytes);
				    Part file = new FilePart(block.getImageName(), baps, "image/png", "");
				    parts[partIndex++] = file;
				}
	
				postMethod.setEntity(new MultipartEntity(parts, postMethod.getParams()));
				request = new URLRequest(postMethod);
			}
		} catch (Exception e) {
			LogMgr.error(TAG, e);
			request = null; // can't upload the image, might as well not do the request?
		}
		return request;
	}
}
