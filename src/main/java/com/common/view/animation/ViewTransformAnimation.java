/*
 * Keeps per-view transform values inside a zero-length Animation attached to the view, so each
 * drawing pass rebuilds the view's alpha and matrix from the stored fields. obtain hands out one
 * instance per view from a weak map, and the constructor attaches the instance to the view.
 * applyTransformation calls transformMatrix, which applies rotation about the pivot, then scale
 * about the pivot, then translation. getAnimatedTop reports the shifted top that
 * ViewPropertyCompat reads below API 11.
 */
package com.common.view.animation;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Build;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

/**
 * Applies view transformations (translation, scale, rotation, pivot and
 * alpha) to a view through an {@link Animation} set on it.
 * 
 * The pivot defaults to the center of the view. Pivot is the point around
 * which scale and rotate transforms occur.
 * 
 * Alpha and scale default to 1, the rest of the properties default to 0.
 */
public final class ViewTransformAnimation extends Animation {

    /**
     * Evaluated once when the class loads; true only below API 11.
     */
    public static final boolean isPreHoneycomb = Integer.valueOf(
            Build.VERSION.SDK).intValue() < Build.VERSION_CODES.HONEYCOMB;

    /**
     * The value reaches its view only through animatingViewRef, so an entry never keeps its own
     * key view alive.
     */
    private static final WeakHashMap<View, ViewTransformAnimation> animators =
            new WeakHashMap<View, ViewTransformAnimation>();

    private final Camera camera = new Camera();

    /**
     * While false, transformMatrix uses the center computed from the view's current width and
     * height on every pass.
     */
    private boolean pivotSet;

    private float alpha;
    private float pivotX;
    private float pivotY;
    private float rotationX;
    private float rotationY;
    private float rotationZ;
    private float scaleX;
    private float scaleY;
    private float translationX;
    private float translationY;

    private final RectF tempRect = new RectF();
    private final RectF tempRectOut = new RectF();

    private final Matrix matrix = new Matrix();

    private final WeakReference<View> animatingViewRef;

    private ViewTransformAnimation(View view) {
        alpha = 1.0f;
        scaleX = 1.0f;
        scaleY = 1.0f;
        // Zero duration plus fill-after keeps the final transformation in force indefinitely.
        // setAnimation replaces any animation the view already had.
        setDuration(0);
        setFillAfter(true);
        view.setAnimation(this);
        animatingViewRef = new WeakReference<View>(view);
    }

    /**
     * Returns the animation kept for the view, creating a new one if there is
     * none yet or the view's current animation is another one.
     */
    public static ViewTransformAnimation obtain(final View view) {
        ViewTransformAnimation viewTransform = animators.get(view);
        // If another animation replaced this one on the view, the old instance no longer draws. A
        // fresh instance is attached, and it starts again from the default values.
        if (viewTransform == null || viewTransform != view.getAnimation()) {
            viewTransform = new ViewTransformAnimation(view);
            animators.put(view, viewTransform);
        }
        return viewTransform;
    }

    private void transformMatrix(Matrix matrix, View child) {
        final Camera camera = this.camera;
        final float width = child.getWidth();
        final float height = child.getHeight();
        final float pivotX = pivotSet ? this.pivotX : width / 2;
        final float pivotY = pivotSet ? this.pivotY : height / 2;
        final float rotationX = this.rotationX;
        final float rotationY = this.rotationY;
        final float rotationZ = this.rotationZ;
        if (rotationX != 0 || rotationY != 0 || rotationZ != 0) {
            camera.save();
            camera.rotateX(rotationX);
            camera.rotateY(rotationY);
            camera.rotateZ(-rotationZ);
            camera.getMatrix(matrix);
            camera.restore();
            // Moving the pivot to the origin before rotating and back afterwards makes the
            // rotation happen around the pivot.
            matrix.preTranslate(-pivotX, -pivotY);
            matrix.postTranslate(pivotX, pivotY);
        }
        final float scaleX = this.scaleX;
        final float scaleY = this.scaleY;
        if (scaleX != 1.0f || scaleY != 1.0f) {
            matrix.postScale(scaleX, scaleY);
            // This shift keeps the pivot fixed. With width 100, pivot 50 and scaleX 2, the pivot
            // first maps to 100, then moves by -(50/100)*(200-100) = -50, which brings it back to
            // 50.
            matrix.postTranslate(-(pivotX / width) * ((scaleX * width) - width),
                                  -(pivotY / height) * ((scaleY * height) - height));
        }
        // Applied last, so the translation is in unscaled screen pixels.
        matrix.postTranslate(translationX, translationY);
    }

    public float getAnimatedTop() {
        final View animatingView = animatingViewRef.get();
        if (animatingView == null) {
            return 0;
        }
        // Only translationY counts, so scale and rotation do not change the result; top 40 with
        // translationY 10 gives 50.
        return animatingView.getTop() + translationY;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        final View child = animatingViewRef.get();
        if (child != null) {
            t.setAlpha(alpha);
            final Matrix matrix = t.getMatrix();
            transformMatrix(matrix, child);
        }
    }
}
