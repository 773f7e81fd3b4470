/*
 * Static, mutable, app-wide state with no synchronization; any class can read or overwrite these
 * fields at any time.
 */
package com.zenbefen.android.factory.variable;

/**
 * App-wide values, set at start from the config, the screen and the stored signed-in user.
 */
public class Variable {
    public static int WIDTH;
    public static int HEIGHT;
    public static float DESITY;

    /**
     * CCMemberCreditUtil sends this as access_token, reading it at the moment each request is
     * built.
     */
    public static String SETTING_USER_TOKEN = "";
    public static String SETTING_USER_ID = "";
    public static String SETTING_USER_MOBILE = "";
    public static String SETTING_USER_NAME = "";
    /**
     * This is the only final field here; unlike the others, it cannot be reassigned.
     */
    public static final String ANONYMITY_SETTING_USER_ID = "-1";

    public static int videoPlayEffectiveTime;
    public static String OPEN_APP_OUTLINK_FROM_WEIXIN = "";
    public static String URLPRIVACY = "";
}
