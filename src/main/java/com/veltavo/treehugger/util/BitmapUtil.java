package com.veltavo.treehugger.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;

import java.io.Closeable;
import java.io.IOException;
import java.util.Arrays;

public final class BitmapUtil {
    /** How long each frame of an ".animated" image shows. */
    private static final int FRAME_MILLIS = 100;

    private BitmapUtil() {
    }

    /**
     * An ".animated" image is a folder under the bundled images; its files, in name order, are
     * the frames. Null when it has no frames.
     */
    public static AnimationDrawable getAnimationDrawableFromPath(Context context, String path) {
        try {
            String[] frames = context.getAssets().list(AppImage.IMAGES_ASSET_DIR + path);
            if (frames == null || frames.length == 0) return null;
            Arrays.sort(frames);
            AnimationDrawable animation = new AnimationDrawable();
            for (String frame : frames) {
                Bitmap bitmap = AppImage.getImageWithPath(path + "/" + frame);
                if (bitmap != null) animation.addFrame(new BitmapDrawable(context.getResources(), bitmap), FRAME_MILLIS);
            }
            animation.setOneShot(false);
            return animation;
        } catch (IOException e) {
            return null;
        }
    }

    public static void closeStream(Closeable stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
                // nothing left to do with it
            }
        }
    }
}
