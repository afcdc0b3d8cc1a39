/*
 * Extends Gallery with static child transformations. For each child drawn,
 * getChildStaticTransformation builds a camera matrix from how far the child's centre sits from
 * the gallery's centre. The negative spacing makes neighbouring images overlap.
 */
package com.veltavo.treehugger.other.coverflow;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;

/**
 * A cover flow: a gallery whose images turn away from the middle, smaller and deeper as they go.
 */
public class Gallery3D extends Gallery {
    private static final int MAX_ROTATION = 60;
    private static final int MAX_ZOOM = -120;
    private final Camera mCamera = new Camera();

    public Gallery3D(Context context) {
        super(context);
        setStaticTransformationsEnabled(true);
        setSpacing(-40);
    }

    /** The colour behind the images while they move; 0 for none. */
    public void setCacheHintColor(int color) {
        setDrawingCacheBackgroundColor(color);
    }

    @Override
    protected boolean getChildStaticTransformation(View child, Transformation t) {
        int center = getWidth() / 2;
        int childCenter = child.getLeft() + child.getWidth() / 2;
        // The offset is the distance from the centre measured in child widths, clamped to -1..1. A
        // child one full width left of centre gives 1, and the centred child gives 0. A zero-width
        // child gets 0 instead of a division by zero.
        float offset = child.getWidth() == 0 ? 0 : Math.max(-1f, Math.min(1f, (float) (center - childCenter) / child.getWidth()));
        t.clear();
        t.setTransformationType(Transformation.TYPE_MATRIX);
        Matrix matrix = t.getMatrix();
        mCamera.save();
        // Pushes the child back by up to 120 units as it moves away from the centre. MAX_ZOOM is
        // negative, so the product is positive.
        mCamera.translate(0, 0, Math.abs(offset) * -MAX_ZOOM);
        mCamera.rotateY(offset * MAX_ROTATION);
        mCamera.getMatrix(matrix);
        mCamera.restore();
        matrix.preTranslate(-child.getWidth() / 2f, -child.getHeight() / 2f);
        // The pre- and post-translate make the rotation and depth act around the child's middle
        // instead of its top-left corner.
        matrix.postTranslate(child.getWidth() / 2f, child.getHeight() / 2f);
        return true;
    }
}
