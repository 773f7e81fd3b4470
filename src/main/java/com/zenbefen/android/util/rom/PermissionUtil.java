/*
 * Supplies the permission-name arrays that storage, camera, audio and combined camera-and-audio
 * features request. Each call returns a new array.
 */
package com.zenbefen.android.util.rom;

import android.Manifest;

import com.zenbefen.android.factory.util.permission.PermissionBaseUtil;

public class PermissionUtil {

    public static String[] getStoragePermission() {
        return new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    }

    public static String[] getCameraPermission() {
        // Camera permissions come from PermissionBaseUtil, unlike the other arrays, which are
        // listed here.
        return PermissionBaseUtil.getCameraPermissions();
    }

    public static String[] getAudioPermission() {
        return new String[]{Manifest.permission.RECORD_AUDIO};
    }

    public static String[] getCameraAudioPermission() {
        // CAMERA is listed directly instead of reusing getCameraPermission(), so changes in
        // PermissionBaseUtil do not reach this array.
        return new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
    }
}
