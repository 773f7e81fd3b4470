/*
 * Loads an ImageData picture at a requested size through ImageLoaderUtil, and shows the
 * placeholder directly when there is no picture.
 */
package com.zenbefen.android.factory.util;

import android.content.Context;
import android.widget.ImageView;

import com.zenbefen.android.factory.bean.ImageData;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;

public class MXUAppUtils {

    /** Loads the picture at the given size: the image service takes the size as w and h. */
    public static void loadImage(Context context, ImageData data, ImageView imageView, int width, int height, int placeholder) {
        if (data == null) {
            imageView.setImageResource(placeholder);
            return;
        }
        // Width 300 and height 200 append "?w=300&h=200" to getUrl(), so the url must not already
        // contain a query.
        ImageLoaderUtil.loadingImg(context, data.getUrl() + "?w=" + width + "&h=" + height, imageView, placeholder);
    }
}
