package com.veltavo.treehugger.views;

import android.graphics.Bitmap;
import android.widget.BaseAdapter;

import com.veltavo.treehugger.AppViewControllerActivity;

/**
 * Base of the image adapters: an image already loaded is set at once.
 */
public abstract class ImageCacheBaseAdapter extends BaseAdapter {

    protected abstract AppViewControllerActivity getActivityContext();

    /**
     * Sets the image when it was loaded before.
     *
     * @return false when it has yet to be loaded.
     */
    protected boolean setImage(ESImageView imageView, String image, String crop, String gravity) {
        Bitmap cached = ESImageView.getCachedImage(image);
        if (cached == null) return false;
        imageView.setImagePath(image, crop, gravity, false);
        return true;
    }
}
