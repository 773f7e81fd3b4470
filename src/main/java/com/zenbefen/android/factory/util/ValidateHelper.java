/*
 * Every check goes through getHogeValidData: isValidData compares its answer with "success", and
 * isHogeValidData adds a toast of the server's error text. showFailureError shows the given
 * message or a fixed fallback text.
 */
package com.zenbefen.android.factory.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.zenbefen.android.util.CustomToast;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Tells the server's data apart from its error answers, {"ErrorCode":..., "ErrorText":...}:
 * an ErrorCode (or error_code) other than 0 is an error.
 */
public class ValidateHelper {

    public static boolean isValidData(Context context, String data) {
        return isValidData(context, data, false);
    }

    public static boolean isValidData(Context context, String data, boolean showToast) {
        String result = getHogeValidData(context, data);
        boolean valid = TextUtils.equals("success", result);
        // A toast appears only when asked for, on failure, and when there is error text.
        if (showToast && !valid && !TextUtils.isEmpty(result)) {
            CustomToast.showToast(context, result, Toast.LENGTH_SHORT);
        }
        return valid;
    }

    public static boolean isHogeValidData(Context context, String data) {
        return isValidData(context, data, true);
    }

    /**
     * "success" for data, else the server's ErrorText ("" when it gives none), for the caller to show.
     */
    public static String getHogeValidData(Context context, String data) {
        String error = "";
        try {
            // nextValue reads only the first JSON value, so any text after it is ignored; empty or
            // unparseable input ends in the catch and returns "".
            Object json = new JSONTokener(data).nextValue();
            if (!(json instanceof JSONObject)) {
                // String values, including bare words the tokener reads as strings, are not data,
                // while any other non-object value is: "[1,2]" gives "success" and "oops" gives
                // "".
                return json instanceof String || json == null ? "" : "success";
            }
            JSONObject object = (JSONObject) json;
            // ErrorCode takes priority over error_code. With neither key present the code defaults
            // to "0", so any plain object counts as data, and a numeric 0 also reads as "0".
            String code = object.has("ErrorCode") ? object.optString("ErrorCode") : object.optString("error_code", "0");
            if (TextUtils.equals("0", code)) {
                return "success";
            }
            // An error without ErrorText returns "", and isValidData shows no toast for it.
            error = object.optString("ErrorText");
        } catch (Exception e) {
            // 非JSON数据
        }
        return error;
    }

    public static void showFailureError(Context context, String message) {
        // An empty message is replaced by the fixed fallback text.
        CustomToast.showToast(context, TextUtils.isEmpty(message) ? "网络连接失败" : message, Toast.LENGTH_SHORT);
    }
}
