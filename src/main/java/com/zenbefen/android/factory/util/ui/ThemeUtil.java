/*
 * Thin helpers for setting an image resource on a view and for loading a drawable through the
 * application context.
 */
package com.zenbefen.android.factory.util.ui;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.zenbefen.android.factory.base.BaseApplication;

public class ThemeUtil {

    /**
     * A null view is ignored rather than throwing.
     */
    public static void setImageResource(ImageView view, int resId) {
        if (view != null) {
            view.setImageResource(resId);
        }
    }

    /**
     * Resolves the drawable against the application context, so any activity-specific theme is not
     * applied.
     */
    public static Drawable getDrawable(int resId) {
        return BaseApplication.getInstance().getDrawable(resId);
    }
}
