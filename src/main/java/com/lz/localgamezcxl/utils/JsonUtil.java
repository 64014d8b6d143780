package com.lz.localgamezcxl.utils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Null-safe getters over org.json with defaults for missing or unusable values.
 */
public class JsonUtil {

    /** The int under {@code key} (numbers and numeric strings), else {@code def}. */
    public static int getIntInJson(JSONObject json, String key, int def) {
        if (json == null || key == null || json.isNull(key)) {
            return def;
        }
        return json.optInt(key, def);
    }

    /** The value under {@code key} as a string, or {@code def} when missing or null. */
    public static String getStringInJson(JSONObject json, String key, String def) {
        if (json == null || key == null || json.isNull(key)) {
            return def;
        }
        return json.optString(key, def);
    }

    /** The array under {@code key}, or null when the key is missing or holds no array. */
    public static JSONArray getJSONArrayInJson(JSONObject json, String key) {
        if (json == null || key == null) {
            return null;
        }
        return json.optJSONArray(key);
    }
}
