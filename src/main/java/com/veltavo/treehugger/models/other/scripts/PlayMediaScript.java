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
	
	/**
	 * The extra names "source" and "Reporting Value" must match the keys VideoPlayer reads.
	 */
	public boolean exec(Activity context, View view) {
		Intent intent =new Intent(context, VideoPlayer.class);
		intent.putExtra("source", getSource());
		intent.putExtra("Reporting Value", getReportingValue());
		context.startActivity(intent);
		return true;
	}
}
