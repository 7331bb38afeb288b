/*
 * Writes to and reads from one private preferences file. put picks the typed setter from the
 * runtime class of the value; get picks the typed getter from the class of the default. A value
 * therefore has to be read with a default of the same type it was written as. Other types, such as
 * Double, are stored as their toString text.
 */
package com.sylanix.lib_common.data;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Typed values in the library's shared preferences; the default's type picks how a value is read.
 */
public class SPUtils {
    private static final String FILE_NAME = "abc_library";

    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            editor.putString(key, value == null ? null : value.toString());
        }
        // apply writes to disk in the background, but a get on the same file sees the new value at
        // once.
        editor.apply();
    }

    public static Object get(Context context, String key, Object defaultValue) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sp.getFloat(key, (Float) defaultValue);
        }
        // A String default, a null default or any other type lands here and reads a string; if the
        // key holds a different type, SharedPreferences throws ClassCastException.
        return sp.getString(key, (String) defaultValue);
    }
}
