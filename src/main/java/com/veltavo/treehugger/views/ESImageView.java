/*
 * An ImageView that takes an image path or URL. A bundled or local image shows at once from
 * AppImage. A URL image comes from a static LruCache, or from a background download that is shown
 * only if the view still wants that URL. Before display, the image may be resized to a custom size
 * and given a reflection, and the scale type is chosen from crop and gravity. mPath is the view's
 * current request: each setImagePath replaces it and cancels the previous download.
 */
package com.veltavo.treehugger.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.util.LruCache;
import android.widget.ImageView;

import com.veltavo.treehugger.managers.LogMgr;
import com.veltavo.treehugger.util.AppImage;
import com.veltavo.treehugger.util.BitmapUtil;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * An image view that shows a bundled image or one loaded from a URL in the background, with a
 * loading image until it comes. A crop of "scale" fits the image inside, "crop" fills and cuts it;
 * without a crop it is placed by its gravity at its own size. It may show a reflection under the
 * image. Loaded URL images are kept for the whole app.
 */
public class ESImageView extends ImageView {
    private static final String CLASSTAG = ESImageView.class.getSimpleName();
    /**
     * Up to 4 MB in total, measured in bytes by sizeOf, and shared by every view in the app.
     */
    private static final LruCache<String, Bitmap> sUrlImages = new LruCache<String, Bitmap>(4 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            // Bytes, not entry count, so large images evict more of the others.
            return value.getByteCount();
        }
    };

    private String mPath;
    private boolean mReflection;
    private int mCustomWidth;
    private int mCustomHeight;
    private LoadUrlImageTask mTask;

    public ESImageView(Context context) {
        super(context);
    }

    public ESImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** A loaded URL image, or null. */
    public static Bitmap getCachedImage(String url) {
        return url == null ? null : sUrlImages.get(url);
    }

    public void setLoadingImagePath(String path, String crop, String gravity) {
        Bitmap image = AppImage.getImageWithPath(path);
        if (image != null) show(image, crop, gravity, false);
    }

    /** Shows the image at the path; a URL image shows once it has come. */
    public void setImagePath(String path, String crop, String gravity, boolean disableAutoScale) {
        // Recorded before anything else, so a download still running for an older path sees the
        // change and does not show its result.
        mPath = path;
        // Cancelling the previous task keeps this view from starting a second download for one
        // slot. Its result is dropped in any case by the mPath check.
        if (mTask != null) mTask.cancel(true);
        mTask = null;
        if (path == null || path.length() == 0) return;
        Bitmap image = path.contains("://") && !path.startsWith("file://") ? getCachedImage(path) : AppImage.getImageWithPath(path);
        if (image != null) {
            show(image, crop, gravity, disableAutoScale);
        } else if (path.contains("://")) {
            mTask = new LoadUrlImageTask(path, crop, gravity, disableAutoScale);
            mTask.execute();
        }
    }

    public void setImagePathAndDisplay(String path, String crop, String gravity) {
        setImagePath(path, crop, gravity, false);
    }

    public void setReflectionEnabled(boolean enabled) {
        mReflection = enabled;
    }

    public void setCustomWidth(int width) {
        mCustomWidth = width;
    }

    public void setCustomHeight(int height) {
        mCustomHeight = height;
    }

    /** The level of the image shown (its drawable's level). */
    public void setLevel(int level) {
        setImageLevel(level);
    }

    private void show(Bitmap image, String crop, String gravity, boolean disableAutoScale) {
        // Resizing happens only when both the custom width and the custom height are positive.
        if (mCustomWidth > 0 && mCustomHeight > 0) image = Bitmap.createScaledBitmap(image, mCustomWidth, mCustomHeight, true);
        if (mReflection) image = withReflection(image);
        // Without auto-scaling the image keeps its own size: a gravity starting with "c", or no
        // gravity, centres it, and any other gravity puts it at the top left.
        if (disableAutoScale || crop == null) {
            setScaleType(gravity == null || gravity.startsWith("c") ? ScaleType.CENTER : ScaleType.FIT_START);
        } else {
            // Only "crop" fills and cuts. Any other crop value, such as "scale", fits the whole
            // image inside.
            setScaleType("crop".equals(crop) ? ScaleType.CENTER_CROP : ScaleType.FIT_CENTER);
        }
        setImageBitmap(image);
    }

    /** The image with its mirror image fading out under it. */
    static Bitmap withReflection(Bitmap image) {
        int height = image.getHeight();
        // The result is half again as tall: a 100-row image becomes 150 rows, with the reflection
        // in the last 50.
        Bitmap result = Bitmap.createBitmap(image.getWidth(), height + height / 2, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(image, 0, 0, null);
        Matrix flip = new Matrix();
        flip.preScale(1, -1);
        // Only the lower half of the image is flipped, so the rows nearest the bottom edge appear
        // right under it.
        Bitmap mirror = Bitmap.createBitmap(image, 0, height / 2, image.getWidth(), height / 2, flip, false);
        canvas.drawBitmap(mirror, 0, height, null);
        Paint fade = new Paint();
        // DST_IN keeps the mirrored pixels scaled by the gradient's alpha, which goes from partly
        // opaque at the image's bottom edge to fully transparent at the end.
        fade.setShader(new LinearGradient(0, height, 0, result.getHeight(), 0x70FFFFFF, 0x00FFFFFF, Shader.TileMode.CLAMP));
        fade.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawRect(0, height, image.getWidth(), result.getHeight(), fade);
        return result;
    }

    /** Loads a URL image in the background and shows it, unless the view was given another. */
    public class LoadUrlImageTask extends AsyncTask<Void, Void, Bitmap> {
        private final String mUrl;
        private final String mCrop;
        private final String mGravity;
        private final boolean mDisableAutoScale;

        LoadUrlImageTask(String url, String crop, String gravity, boolean disableAutoScale) {
            mUrl = url;
            mCrop = crop;
            mGravity = gravity;
            mDisableAutoScale = disableAutoScale;
        }

        @Override
        protected Bitmap doInBackground(Void... nothing) {
            return getExternalBitmap(getContext(), mUrl);
        }

        @Override
        protected void onPostExecute(Bitmap image) {
            // The image is shown only if the view still wants this URL. A null result leaves the
            // loading image in place.
            if (image != null && mUrl.equals(mPath)) show(image, mCrop, mGravity, mDisableAutoScale);
        }

        /** Downloads the image at the URL, on the calling thread; null when it can't be had. */
        public static Bitmap getExternalBitmap(Context context, String url) {
            // Checked again here, since another view may have downloaded the same URL in the
            // meantime.
            Bitmap image = getCachedImage(url);
            if (image != null) return image;
            InputStream in = null;
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                in = connection.getInputStream();
                image = BitmapFactory.decodeStream(in);
                // Only decoded images are cached, so a failed URL is tried again next time.
                if (image != null) sUrlImages.put(url, image);
            } catch (Exception e) {
                LogMgr.warn(CLASSTAG, "No image at " + url + ": " + e);
            } finally {
                BitmapUtil.closeStream(in);
            }
            return image;
        }
    }
}
