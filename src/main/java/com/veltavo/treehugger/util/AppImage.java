package com.veltavo.treehugger.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;

import com.veltavo.treehugger.AppResource;
import com.veltavo.treehugger.managers.LogMgr;
import com.veltavo.treehugger.models.other.scripts.ESPrivateData;

import java.io.InputStream;
import java.util.HashMap;

/**
 * The app's images by name. A bundled image is a file in the assets folder "images" (a name in
 * ESPrivateData.ImageNameToFileNameMap stands for its mapped file); a path with a leading "/" or
 * "file://" is read from the file system. Loaded bitmaps are kept and shared, so callers must not
 * recycle them.
 */
public final class AppImage {
    private static final String TAG = AppImage.class.getSimpleName();
    public static final String IMAGES_ASSET_DIR = "images/";

    private static final HashMap<String, Bitmap> sCache = new HashMap<String, Bitmap>();

    private AppImage() {
    }

    /** @return the image, or null when the path is empty or names no image. */
    public static synchronized Bitmap getImageWithPath(String path) {
        // Null and "" both return null, and nothing is cached for them.
        if (TextUtils.isEmpty(path)) return null;
        Bitmap bitmap = sCache.get(path);
        // A cached bitmap that someone has recycled is decoded again and replaces the stale entry.
        if (bitmap != null && !bitmap.isRecycled()) return bitmap;
        InputStream is = null;
        try {
            if (path.startsWith("file://")) {
                bitmap = BitmapFactory.decodeFile(path.substring("file://".length()));
            } else if (path.startsWith("/")) {
                bitmap = BitmapFactory.decodeFile(path);
            } else {
                // A name that has no mapping is used as the asset file name itself, e.g.
                // "logo.png" opens "images/logo.png".
                String file = ESPrivateData.ImageNameToFileNameMap.get(path);
                is = getContext().getAssets().open(IMAGES_ASSET_DIR + (file != null ? file : path));
                bitmap = BitmapFactory.decodeStream(is);
            }
        } catch (Exception e) {
            // A missing asset or an unreadable file ends up here. The failure is not cached, so
            // the next call tries again.
            LogMgr.warn(TAG, "No image " + path + ": " + e);
            bitmap = null;
        } finally {
            BitmapUtil.closeStream(is);
        }
        // Only a successful decode is cached.
        if (bitmap != null) sCache.put(path, bitmap);
        return bitmap;
    }

    /** An image of its own, not shared: the caller may recycle it. */
    public static Bitmap getImageWithPath(Context context, String path, int width, int height, boolean keep) {
        Bitmap image = getImageWithPath(path);
        // The copy is mutable and belongs to the caller, so recycling or drawing on it leaves the
        // shared cached image untouched.
        return image == null ? null : image.copy(Bitmap.Config.ARGB_8888, true);
    }

    /** A button image whose pressed and selected states are tinted with the app's focus color. */
    public static StateListDrawable getStateListDrawable(Context context, Bitmap image, String path) {
        // Each state draws its own immutable copy, so the cached bitmap is not held by these
        // drawables.
        Drawable normal = new BitmapDrawable(context.getResources(), image.copy(Bitmap.Config.ARGB_8888, false));
        Drawable tinted = new BitmapDrawable(context.getResources(), image.copy(Bitmap.Config.ARGB_8888, false));
        // MULTIPLY multiplies every pixel by the focus color: white parts take that color and
        // black parts stay black.
        tinted.setColorFilter(AppResource.getInstance().getApp().getFocusColor(), PorterDuff.Mode.MULTIPLY);
        return getStateListDrawable(context, normal, tinted, tinted);
    }

    public static StateListDrawable getStateListDrawable(Context context, Drawable normal, Drawable selected, Drawable pressed) {
        // A StateListDrawable uses the first state that matches, so pressed wins over selected.
        // The empty state set comes last as the fallback for any other state.
        StateListDrawable states = new StateListDrawable();
        states.addState(new int[] {android.R.attr.state_pressed}, pressed);
        states.addState(new int[] {android.R.attr.state_selected}, selected);
        states.addState(new int[] {}, normal);
        return states;
    }

    private static Context getContext() {
        return AppResource.getInstance().getContext();
    }
}
