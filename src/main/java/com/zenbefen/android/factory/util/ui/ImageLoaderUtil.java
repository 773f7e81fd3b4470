/*
 * Loads a remote image into an ImageView without any cache. The network read and decoding run on a
 * cached pool thread, and the result is applied on the main looper. The view's tag is how a
 * finished download is matched to the view that still wants it.
 */
package com.zenbefen.android.factory.util.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import com.zenbefen.android.factory.compbase.R;
import com.zenbefen.android.util.ThreadPoolUtil;

import java.io.InputStream;
import java.net.URL;

/**
 * Shows the placeholder, then the image fetched from its url on a pool thread. The view's tag
 * holds the url it waits for, so a recycled view does not get an older image.
 */
public class ImageLoaderUtil {
    /**
     * A mutable static resource id that callers can pass as the placeholder.
     */
    public static int loading_400 = R.drawable.loading_400;

    public static void loadingImg(Context context, final String url, final ImageView imageView, int placeholder) {
        if (imageView == null) {
            return;
        }
        // The placeholder and tag are set before the empty-url check. An empty url therefore still
        // clears a stale image, and it makes any earlier download for this view fail the tag
        // check.
        imageView.setImageResource(placeholder);
        imageView.setTag(url);
        if (TextUtils.isEmpty(url)) {
            return;
        }
        ThreadPoolUtil.executeCachedThread(new Runnable() {
            @Override
            public void run() {
                // try-with-resources closes the stream even when decoding fails. decodeStream
                // returns null for undecodable data, and in that case the placeholder stays.
                try (InputStream in = new URL(url).openStream()) {
                    final Bitmap bitmap = BitmapFactory.decodeStream(in);
                    // Views may only be touched on the main thread, so the bitmap is posted there.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            // If the view was given another url in the meantime, its tag no longer
                            // matches and this bitmap is dropped.
                            if (bitmap != null && url.equals(imageView.getTag())) {
                                imageView.setImageBitmap(bitmap);
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
