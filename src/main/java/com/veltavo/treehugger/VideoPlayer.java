/*
 * Activity that shows a full-screen VideoView with a MediaController for the URI taken from its
 * Intent. It finishes itself when playback completes or fails. The reporting value extra is only
 * written to the log next to the source.
 */
package com.veltavo.treehugger;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;
import android.widget.MediaController;
import android.widget.VideoView;

import com.veltavo.treehugger.managers.LogMgr;

/**
 * Plays the video at the Intent extra "source" full screen, with the player's controls; it closes
 * when the video ends or can't play.
 */
public class VideoPlayer extends Activity {
    private static final String CLASSTAG = VideoPlayer.class.getSimpleName();
    public static final String EXTRA_SOURCE = "source";
    public static final String EXTRA_REPORTING_VALUE = "Reporting Value";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Has to come before setContentView, because Android rejects window features requested
        // after the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        VideoView video = new VideoView(this);
        setContentView(video);
        String source = getIntent().getStringExtra(EXTRA_SOURCE);
        LogMgr.info(CLASSTAG, "Playing " + source + " (" + getIntent().getStringExtra(EXTRA_REPORTING_VALUE) + ")");
        video.setMediaController(new MediaController(this));
        video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer mp) {
                finish();
            }
        });
        video.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            public boolean onError(MediaPlayer mp, int what, int extra) {
                finish();
                // Returning true marks the error as handled, so the completion listener is not
                // called as well; finish has already run.
                return true;
            }
        });
        // A missing source extra is parsed as an empty string instead of passing null to
        // Uri.parse.
        video.setVideoURI(Uri.parse(source == null ? "" : source));
        video.start();
    }
}
