/*
 * Parses a color string with Color.parseColor, which throws on formats it does not know.
 */
package com.zenbefen.android.factory.util;

import android.graphics.Color;

public class ColorUtil {

    public static int getColor(String color) {
        return Color.parseColor(color);
    }
}
