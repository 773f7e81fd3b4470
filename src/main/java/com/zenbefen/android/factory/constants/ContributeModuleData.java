/*
 * Slash-separated path of the kind ConfigureUtils.getMultiValue walks.
 */
package com.zenbefen.android.factory.constants;

public class ContributeModuleData {
    public static final String isColumnSeparateShow = "attrs/isColumnSeparateShow";
}
