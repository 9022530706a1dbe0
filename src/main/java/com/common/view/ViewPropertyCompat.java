package com.common.view;

import android.view.View;

import com.common.view.animation.ViewTransformAnimation;

/**
 * Reads {@link View} properties in a way that also works before API 11.
 * For API levels less than 11, {@link ViewTransformAnimation} is used under
 * the hood. For API levels 11 and above, the native properties are called
 * directly.
 */
public final class ViewPropertyCompat {

    public static float getY(View view) {
        if (ViewTransformAnimation.isPreHoneycomb) {
            return ViewTransformAnimation.obtain(view).getAnimatedTop();
        } else {
            return Api11Impl.getY(view);
        }
    }

    /**
     * Calls {@link View#getY()}, which is available from API 11.
     */
    private static final class Api11Impl {

        static float getY(View view) {
            return view.getY();
        }
    }
}
