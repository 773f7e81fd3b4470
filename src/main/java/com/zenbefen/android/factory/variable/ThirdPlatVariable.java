/*
 * Holds one app-wide mutable static string for a third-party platform's app id.
 */
package com.zenbefen.android.factory.variable;

public class ThirdPlatVariable {
    public static String WEIXIN_APP_ID = "";
}
