/*
 * Shared key strings. The privacy key ends in "_", so it serves as the start of a longer key.
 */
package com.zenbefen.android.factory.constants;

public class Constants {
    public static final String MENU_HEIGHT = "menu_height";
    public static final String SP_VERSION_FOR_PRIVACY = "sp_version_for_privacy_";
}
