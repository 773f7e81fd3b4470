/*
 * Reads app-wide style values from ConfigureUtils.config_map. ConfigureUtils.load must run first;
 * until it does, only the defaults come back.
 */
package com.zenbefen.android.factory.constants;

import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.util.ConvertUtils;

public class ModuleData {

    public static int getMainColor() {
        // Falls back to #e4393c when the path is missing, empty or not a parseable color.
        return ConfigureUtils.getMultiColor(ConfigureUtils.config_map, "attrs/mainColor", "#e4393c");
    }

    public static int getMenuHeight() {
        // The default "0" is used when attrs/menuHeight is absent or empty.
        return ConvertUtils.toInt(ConfigureUtils.getMultiValue(ConfigureUtils.config_map, "attrs/menuHeight", "0"));
    }
}
