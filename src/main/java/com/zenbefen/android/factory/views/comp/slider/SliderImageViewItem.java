/*
 * A frame holding one ImageView that fills it with centre-cropped scaling. Image loaders draw into
 * it through getImageView.
 */
package com.zenbefen.android.factory.views.comp.slider;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class SliderImageViewItem extends FrameLayout {
    private ImageView imageView;

    public SliderImageViewItem(Context context) {
        super(context);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(imageView, -1, -1);
    }

    public ImageView getImageView() {
        return imageView;
    }
}
