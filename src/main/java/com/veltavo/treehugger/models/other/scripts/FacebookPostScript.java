/*
 * Script of type "facebook_post" that publishes a story through the FacebookMgr singleton. exec
 * reads each field with expandKey, passes it through Util.blankIfNull, and URL-encodes it before
 * handing it to publishStoryWithPrompt along with the silent flag and reporting value. exec
 * returns true only when a FacebookMgr instance was obtained, and the outcome of the publish call
 * itself is not checked.
 */
package com.veltavo.treehugger.models.other.scripts;

import android.app.Activity;
import android.net.Uri;
import android.view.View;

import com.veltavo.treehugger.managers.FacebookMgr;
import com.veltavo.treehugger.util.Util;

public class FacebookPostScript extends Script {

	public String getType() {
		return "facebook_post";
	}

	public boolean exec(Activity context, View view) {
		boolean success = false;
		FacebookMgr facebook = FacebookMgr.getInstance(context);
		if (facebook != null) {
			facebook.publishStoryWithPrompt(context, getPrompt(), getLinkText(),
					getLinkUrl(), getImageUrl(), getFBDescription(), isSilent(),
					getReportingValue());
			success = true;
		}
		return success;
	}

	private String getPrompt() {
		String prompt = Util.blankIfNull(expandKey("prompt"));
		// Uri.encode percent-escapes reserved characters, so a prompt "Hi there" is passed on as
		// "Hi%20there".
		return Uri.encode(prompt);
	}

	private String getLinkText() {
		String linkText = Util.blankIfNull(expandKey("linkText"));
		return Uri.encode(linkText);
	}

	private String getLinkUrl() {
		String linkUrl = Util.blankIfNull(expandKey("linkUrl"));
		return Uri.encode(linkUrl);
	}

	private String getImageUrl() {
		String imageUrl = Util.blankIfNull(expandKey("imageUrl"));
		return Uri.encode(imageUrl);
	}

	/**
	 * For a non-silent post the separator is swapped before encoding, so where the separator is
	 * \n, "a\nb" becomes "a%20%20b".
	 */
	private String getFBDescription() {
		String desc = Util.blankIfNull(expandKey("description"));
		/* Silent posts keep the raw text; others are encoded with linebreaks replaced */
		return isSilent() ? desc : Uri.encode(desc.replaceAll(System.getProperty("line.separator"), "  "));
	}

	/**
	 * Util.getBool interprets the expanded "silent" attribute, and the result both picks the
	 * description encoding and is passed to publishStoryWithPrompt.
	 */
	private boolean isSilent() {
		return Util.getBool(expandKey("silent"));
	}
}
