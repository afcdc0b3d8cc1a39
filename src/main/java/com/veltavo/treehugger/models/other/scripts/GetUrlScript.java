/*
 * Script of type "url_get" that starts a URLRequest for the expanded "url" attribute, skipping it
 * when the value is null, and returns true without waiting for the request.
 */
package com.veltavo.treehugger.models.other.scripts;

import android.app.Activity;
import android.view.View;

import com.veltavo.treehugger.util.URLRequest;

public class GetUrlScript extends Script {

	public String getType() {
		return "url_get";
	}

	public boolean exec(Activity context, View view) {
		String url = getUrl();
		if (url != null) {
			URLRequest req = new URLRequest(url);
			// Passes null to start, so this script does not read the response.
			req.start(null);
		}
		return true;
	}

	/* Get the url param */
	private String getUrl() {
		return expandKey("url");
	}
}
