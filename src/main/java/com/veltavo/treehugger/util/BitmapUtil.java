/*
 * Bitmap helpers: building a looping frame animation from a folder of bundled images, cropping an
 * image to the wallpaper's size, and closing streams quietly. Frames are fetched through AppImage,
 * so they share its cache.
 */
package com.veltavo.treehugger.util;

import android.app.WallpaperManager;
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
            // The asset folder listed is "images/" plus the path, the same root that AppImage
            // reads bundled names from.
            String[] frames = context.getAssets().list(AppImage.IMAGES_ASSET_DIR + path);
            if (frames == null || frames.length == 0) return null;
            // The sort is by string, so "10.png" comes before "2.png". Frame files need names of
            // equal length, such as "01.png", to play in number order.
            Arrays.sort(frames);
            AnimationDrawable animation = new AnimationDrawable();
            for (String frame : frames) {
                // Frames that fail to load are left out of the animation rather than ending it.
                Bitmap bitmap = AppImage.getImageWithPath(path + "/" + frame);
                if (bitmap != null) animation.addFrame(new BitmapDrawable(context.getResources(), bitmap), FRAME_MILLIS);
            }
            // Not one-shot, so the frames loop until the animation is stopped.
            animation.setOneShot(false);
            return animation;
        } catch (IOException e) {
            return null;
        }
    }

    /** The image scaled to cover the wallpaper's size and cut to it, centred. */
    public static Bitmap formatForWallpaper(Context context, Bitmap image) {
        WallpaperManager wallpaper = WallpaperManager.getInstance(context);
        int width = wallpaper.getDesiredMinimumWidth();
        int height = wallpaper.getDesiredMinimumHeight();
        // When the wallpaper has no size hint, an unscaled immutable copy is returned.
        if (width <= 0 || height <= 0) return image.copy(Bitmap.Config.ARGB_8888, false);
        // The larger of the two ratios makes the image cover both sides. Example: a 960×800
        // wallpaper and a 480×800 image give max(2, 1) = 2, so the image is scaled to 960×1600.
        float scale = Math.max((float) width / image.getWidth(), (float) height / image.getHeight());
        Bitmap scaled = Bitmap.createScaledBitmap(image, Math.round(image.getWidth() * scale), Math.round(image.getHeight() * scale), true);
        // Continuing the example, the crop starts at x = (960−960)/2 = 0 and y = (1600−800)/2 =
        // 400, taking the middle 960×800.
        Bitmap result = Bitmap.createBitmap(scaled, (scaled.getWidth() - width) / 2, (scaled.getHeight() - height) / 2,
                Math.min(width, scaled.getWidth()), Math.min(height, scaled.getHeight()));
        // The scaled bitmap can be the input image or the result itself, and neither may be
        // recycled here.
        if (scaled != result && scaled != image) scaled.recycle();
        return result;
    }

    /**
     * Null is ignored and an IOException on close is swallowed, so this can sit in a finally block
     * without masking the real error.
     */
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
