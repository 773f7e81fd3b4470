/*
 * Shows a toast from either a text or a string resource, limiting the duration to the two toast
 * constants.
 */
package com.zenbefen.android.util;

import android.content.Context;
import android.widget.Toast;

public class CustomToast {

    public static void showToast(Context context, String msg, int duration) {
        // Any duration other than LENGTH_LONG, such as a millisecond count, becomes LENGTH_SHORT.
        Toast.makeText(context, msg, duration == Toast.LENGTH_LONG ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, int resId, int duration) {
        showToast(context, context.getString(resId), duration);
    }
}
