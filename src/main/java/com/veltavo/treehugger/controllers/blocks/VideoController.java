/*
 * Builds a black FrameLayout holding a VideoView and, if the block asks, a quality toggle in the
 * top right corner. refreshView does the playing: it shows the loading layer, labels the toggle,
 * sets the URI from getVideoUrl and starts playback. onPrepared and onError remove the layer, and
 * onCompletion fires "done". The toggle flips the stored quality value and calls refreshView
 * again, which restarts the video. refreshView uses mVideoView, so getViewLayout must run first.
 */
package com.veltavo.treehugger.controllers.blocks;

import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.VideoView;

import com.veltavo.treehugger.AppViewControllerActivity;
import com.veltavo.treehugger.managers.DictMgr;
import com.veltavo.treehugger.managers.LogMgr;
import com.veltavo.treehugger.models.blocks.Block;
import com.veltavo.treehugger.models.blocks.VideoBlock;

/**
 * Plays the block's video in the view: the source or the low-bitrate URL, by the user's quality
 * setting or else the connection. "All" controls show the player's controls; an "HQ" button
 * switches the quality when both URLs are given; the loading layer (a view) covers the video
 * until it is ready. The video ends with the block's "done".
 */
public class VideoController extends BlockViewController {
    private static final String CLASSTAG = VideoController.class.getSimpleName();
    private VideoView mVideoView;
    private Button mQualityButton;

    public VideoController(Block block) {
        super(block);
    }

    private VideoBlock getVideoBlock() {
        return (VideoBlock) block;
    }

    @Override
    protected View getViewLayout(final AppViewControllerActivity context) {
        final VideoBlock video = getVideoBlock();
        FrameLayout layout = new FrameLayout(context);
        layout.setBackgroundColor(Color.BLACK);
        mVideoView = new VideoView(context);
        // Without "all" controls, no MediaController is attached, so the user gets no seek bar or
        // pause control from the player.
        if (video.showControlsAll()) mVideoView.setMediaController(new MediaController(context));
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            public void onPrepared(MediaPlayer mp) {
                hideLoadingLayer();
            }
        });
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer mp) {
                block.handleEvent(context, "done", mVideoView);
            }
        });
        mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            // The URL and error code are logged and the layer removed so it does not stay over a
            // failed video. Returning true marks the error as handled, so VideoView does not call
            // the completion listener and "done" is not fired.
            public boolean onError(MediaPlayer mp, int what, int extra) {
                LogMgr.warn(CLASSTAG, "Video " + video.getVideoUrl() + " failed: " + what);
                hideLoadingLayer();
                return true;
            }
        });
        layout.addView(mVideoView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        if (video.shouldDisplayToggleVideoQualityButton()) {
            mQualityButton = new Button(context);
            mQualityButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // isHighQuality is checked before the write, so the stored value is always the
                    // opposite of what is playing now: "0" while the source plays, "1" otherwise.
                    DictMgr.getInstance().setDictValue(DictMgr.VIDEO_QUALITY_KEY, isHighQuality() ? "0" : "1");
                    refreshView();
                }
            });
            layout.addView(mQualityButton, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
        }
        return layout;
    }

    /** Whether the URL played is the source (high quality). */
    private boolean isHighQuality() {
        // Counts as high quality whenever the URL to be played equals the source, including when
        // the two URLs are the same.
        return getVideoBlock().getVideoUrl().equals(getVideoBlock().getSource());
    }

    private void hideLoadingLayer() {
        String layer = getVideoBlock().getLoadingLayer();
        // A null or empty layer name means the block has no loading layer, so nothing is removed.
        if (layer != null && layer.length() > 0) mContext.removeLayer(layer);
    }

    @Override
    public void refreshView() {
        String layer = getVideoBlock().getLoadingLayer();
        // The layer is added before the URI is set, so it covers the video while it loads, until
        // onPrepared or onError removes it.
        if (layer != null && layer.length() > 0) mContext.addLayer(layer);
        if (mQualityButton != null) mQualityButton.setText(isHighQuality() ? "HQ on" : "HQ off");
        // Every refresh sets the URI again and starts from the beginning, including one triggered
        // by the quality toggle.
        mVideoView.setVideoURI(Uri.parse(getVideoBlock().getVideoUrl()));
        mVideoView.start();
    }

    @Override
    public void onPause() {
        // The check covers a pause that arrives before getViewLayout has created the player.
        if (mVideoView != null) mVideoView.pause();
    }
}
