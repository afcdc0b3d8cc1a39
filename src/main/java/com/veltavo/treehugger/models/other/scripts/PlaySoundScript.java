/*
 * Script of type "sound_play" that hands the expanded "source" attribute to AppResource.playAudio
 * and always returns true.
 */
package com.veltavo.treehugger.models.other.scripts;

import android.app.Activity;
import android.view.View;

import com.veltavo.treehugger.AppResource;

public class PlaySoundScript extends Script {

	public String getType() {
		return "sound_play";
	}
	
	private String getSource() {
		return expandKey("source");
	}
	
	public boolean exec(Activity context, View view) {
		AppResource.getInstance().playAudio(getSource());
		return true;
	}
}
