/*
 * Extends ImageView so a two-finger pinch zooms the picture between 1x and 4x, and a one-finger
 * drag pans it while zoomed. Gestures build up mOuterMatrix. After each change, applyOuterMatrix
 * pulls the zoomed area back so it still covers the view, then draws the picture stretched to the
 * view and transformed by that matrix. Once the matrix returns to identity, the view restores the
 * scale type it had before zooming. A finger lift at 1x is reported as a click.
 */
package com.evlevio.smarthome.viewer.internal.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ImageView that zooms its picture with two fingers and pans it with one; the zoom lives in mOuterMatrix.
 */
public class PinchImageView extends ImageView {

    private static final float MAX_SCALE = 4f;

    /** Zoom and pan applied on top of the fitted picture. */
    public final Matrix mOuterMatrix = new Matrix();

    private final Matrix drawMatrix = new Matrix();
    /**
     * Holds the scale type in use before zooming switched the view to MATRIX, so it can be
     * restored once the zoom is back to identity. It stays null until the first zoom.
     */
    private ScaleType fitScaleType;
    private final ScaleGestureDetector scaleDetector;
    private float lastX;
    private float lastY;

    public PinchImageView(Context context) {
        this(context, null);
    }

    public PinchImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PinchImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float current = currentScale();
                float factor = detector.getScaleFactor();
                // Clamps the total scale, not the step. At 3.5x with a factor of 1.5, the target
                // is min(4, 5.25) = 4, so the factor applied becomes 4 / 3.5 ≈ 1.14.
                float target = Math.max(1f, Math.min(MAX_SCALE, current * factor));
                factor = target / current;
                mOuterMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                applyOuterMatrix();
                return true;
            }
        });
    }

    /** Screen orientation changed: the old zoom no longer fits, so it is dropped. */
    public void orientationChanged(int orientation) {
        reset();
    }

    /** Drops any zoom and pan. */
    public void reset() {
        mOuterMatrix.reset();
        applyOuterMatrix();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no picture, touches go to ImageView as usual and no gesture is tracked.
        if (getDrawable() == null) {
            return super.onTouchEvent(event);
        }
        // The detector sees every event first, so isInProgress below reflects the pinch state for
        // this same event.
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Pans only with one finger, outside a pinch, and while zoomed in. lastX and lastY
                // are updated below even when no pan happens, so the next move does not jump by
                // the distance covered during a pinch.
                if (event.getPointerCount() == 1 && !scaleDetector.isInProgress() && currentScale() > 1f) {
                    mOuterMatrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    applyOuterMatrix();
                }
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                // A lift at 1x counts as a tap. When zoomed in, the lift ends a drag and no click
                // fires.
                if (currentScale() <= 1f) {
                    performClick();
                }
                break;
            default:
                break;
        }
        // Consumes every event while a picture is set, so this view receives the rest of the
        // gesture.
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private float currentScale() {
        float[] values = new float[9];
        mOuterMatrix.getValues(values);
        // The outer matrix only ever gets equal X and Y scales plus translations, so the X scale
        // is the zoom level. A reading of 0 is treated as 1.
        return values[Matrix.MSCALE_X] == 0f ? 1f : values[Matrix.MSCALE_X];
    }

    /** Keeps the zoomed picture over the view and draws it through the outer matrix. */
    private void applyOuterMatrix() {
        Drawable drawable = getDrawable();
        if (drawable == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // Maps the view's rectangle through the zoom. At 2x about the centre of a 100-pixel-wide
        // view, left becomes -50 and right becomes 150.
        RectF bounds = new RectF(0, 0, getWidth(), getHeight());
        mOuterMatrix.mapRect(bounds);
        float dx = 0f;
        float dy = 0f;
        // Pulls back any edge that has moved inside the view. If left is 10, dx = -10, so the
        // picture starts at the view's left edge again. Because the zoom is at least 1, the mapped
        // rectangle is at least as wide as the view, so only one side can show a gap.
        if (bounds.left > 0) {
            dx = -bounds.left;
        } else if (bounds.right < getWidth()) {
            dx = getWidth() - bounds.right;
        }
        if (bounds.top > 0) {
            dy = -bounds.top;
        } else if (bounds.bottom < getHeight()) {
            dy = getHeight() - bounds.bottom;
        }
        mOuterMatrix.postTranslate(dx, dy);
        // Identity means no zoom is left, so the view restores the saved fit scale type and drops
        // the custom image matrix.
        if (mOuterMatrix.isIdentity()) {
            if (fitScaleType != null) {
                setScaleType(fitScaleType);
            }
            setImageMatrix(null);
            invalidate();
            return;
        }
        RectF src = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        RectF dst = new RectF(0, 0, getWidth(), getHeight());
        // Stretches the picture's intrinsic size to fill the whole view, which can change its
        // aspect ratio, then applies the zoom in view coordinates.
        drawMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.FILL);
        drawMatrix.postConcat(mOuterMatrix);
        // Saves the scale type only when it is not already MATRIX. Repeated calls while zoomed
        // then keep the original fit type instead of overwriting it with MATRIX.
        if (getScaleType() != ScaleType.MATRIX) {
            fitScaleType = getScaleType();
        }
        setScaleType(ScaleType.MATRIX);
        setImageMatrix(drawMatrix);
        invalidate();
    }
}
