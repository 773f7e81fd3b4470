/*
 * Both maps start empty and load replaces them wholesale, so reads made before load get the
 * callers' defaults. Each top-level key maps to its raw value text, so nested objects stay JSON
 * strings; getMultiValue re-parses them at every slash of a path. getModuleData and isMoreModule
 * build on that lookup, and getUrl appends query parameters to a url found the same way.
 */
package com.zenbefen.android.factory.util;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;

import com.zenbefen.android.util.ConvertUtils;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reads the config from assets: the app's attrs, the api map and each module's data by sign.
 * Every "{host}" in it becomes the api host: the system property "api_host", else the config's own "host".
 */
public class ConfigureUtils {
    /**
     * Top-level config keys mapped to their string values, with nested objects kept as JSON text.
     */
    public static Map<String, String> config_map = new LinkedHashMap<>();
    public static Map<String, String> api_map = new LinkedHashMap<>();

    public static void load(Context context) {
        try (InputStream in = context.getAssets().open("config.json")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // Reads until the stream ends, collecting every chunk so the text is decoded in one
            // piece.
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            String text = out.toString("UTF-8");
            // An absent host key gives "", so every {host} is removed.
            String host = System.getProperty("api_host", new JSONObject(text).optString("host"));
            config_map = toMap(text.replace("{host}", host));
            // api_map is the "api" object split one level further; an absent "api" key leaves it
            // empty.
            api_map = toMap(config_map.get("api"));
        } catch (Exception e) {
            // Any read or parse failure stops startup with IllegalStateException instead of
            // leaving empty maps.
            throw new IllegalStateException("config.json", e);
        }
    }

    public static Map<String, String> toMap(String json) {
        Map<String, String> map = new LinkedHashMap<>();
        try {
            JSONObject object = new JSONObject(json);
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                // optString turns nested objects and arrays into their JSON text and numbers into
                // strings; getMultiValue later re-parses that text.
                map.put(key, object.optString(key));
            }
        } catch (Exception e) {
            // 非JSON时返回空表
        }
        return map;
    }

    public static Map<String, String> getModuleData(String sign) {
        String module = getMultiValue(config_map, "modules/" + sign, "");
        // Returns null, not an empty map, for an absent module, and getMultiValue treats a null
        // map as "use the default".
        return TextUtils.isEmpty(module) ? null : toMap(module);
    }

    public static boolean isMoreModule(String sign) {
        // Unknown signs are fine: the null module map yields the default "0".
        return ConvertUtils.toBoolean(getMultiValue(getModuleData(sign), "attrs/isMore", "0"));
    }

    public static String getMultiValue(Map<String, String> map, String path, String def) {
        if (map == null || TextUtils.isEmpty(path)) {
            return def;
        }
        // For "attrs/mainColor", the text under top-level "attrs" is parsed and its "mainColor" is
        // taken. A missing key, a step that is not a JSON object, or an empty final value returns
        // def.
        String[] keys = path.split("/");
        String value = map.get(keys[0]);
        try {
            for (int i = 1; i < keys.length && value != null; i++) {
                JSONObject object = new JSONObject(value);
                value = object.has(keys[i]) ? object.optString(keys[i]) : null;
            }
        } catch (Exception e) {
            value = null;
        }
        return TextUtils.isEmpty(value) ? def : value;
    }

    public static int getMultiColor(Map<String, String> map, String path, String def) {
        try {
            return Color.parseColor(getMultiValue(map, path, def));
        } catch (Exception e) {
            // def must itself be a valid color, or this throws.
            return Color.parseColor(def);
        }
    }

    public static String getUrl(Map<String, String> map, String key) {
        return getUrl(map, key, null);
    }

    public static String getUrl(Map<String, String> map, String key, Map<String, String> params) {
        StringBuilder url = new StringBuilder(getMultiValue(map, key, ""));
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // The first parameter adds "?" only if the url has none. For example, "list?id=1"
                // with {page: "2"} becomes "list?id=1&page=2". Values are encoded and keys are
                // not; a null value gives "key=".
                url.append(url.indexOf("?") < 0 ? '?' : '&').append(entry.getKey()).append('=')
                        .append(entry.getValue() == null ? "" : Uri.encode(entry.getValue()));
            }
        }
        return url.toString();
    }
}
