package com.sylanix.lib_common.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public class JsonUtils {
    private static final Gson gson = new Gson();

    /** The object the JSON text describes, or null when the text is empty or not of that form. */
    public static <T> T fromJson(String json, Class<T> type) {
        try {
            return gson.fromJson(json, type);
        } catch (Exception e) {
            return null;
        }
    }

    public static <T> T fromJson(String json, TypeToken<T> type) {
        try {
            return gson.fromJson(json, type.getType());
        } catch (Exception e) {
            return null;
        }
    }
}
