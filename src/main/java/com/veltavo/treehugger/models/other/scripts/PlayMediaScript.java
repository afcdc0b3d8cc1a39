/*
 * Script of type "media_play" that starts the VideoPlayer activity, handing it the expanded
 * "source" attribute and the reporting value as intent extras.
 */
package com.veltavo.treehugger.models.other.scripts;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.veltavo.treehugger.VideoPlayer;

public class PlayMediaScript extends Script {

	public String getType() {
		return "media_play";
	}
	
	private String getSource() {
		return expandKey("source");
	}
	
	public boolean exec(Activity context, View view) {
		// exec returns true once startActivity is called, and playback itself happens in
		// VideoPlayer.
		Intent intent =new Intent(context, VideoPlayer.class);
		intent.putExtra(VideoPlayer.EXTRA_SOURCE, getSource());
		intent.putExtra(VideoPlayer.EXTRA_REPORTING_VALUE, getReportingValue());
		context.startActivity(intent);
		return true;
	}
}
