/*
 * Wraps SharedPreferences access by file name. getPreferences opens each private file once and
 * caches it. loadObject and saveObject copy an object's fields through a field accessor. Every
 * write uses commit, so it is on disk before the call returns. Reads give fixed defaults when a
 * key is missing.
 */
package com.quanevan.common.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.quanevan.common.reflect.FieldReflector;
import com.quanevan.common.reflect.PrefsFieldAccessor;

import java.util.HashMap;
import java.util.Map;

public class PreferenceUtil {

    /**
     * Keyed by file name alone, so all callers that use the same name share one instance.
     */
    private static Map<String, SharedPreferences> preferencesCache = new HashMap<>();

    public static SharedPreferences getPreferences(Context cxt, String name) {
        SharedPreferences ret = preferencesCache.get(name);
        if (ret == null) {
            // Uses the application context so the cached object does not hold the caller's
            // context.
            ret = cxt.getApplicationContext().getSharedPreferences(name, Context.MODE_PRIVATE);
            preferencesCache.put(name, ret);
        }
        return ret;
    }

    public static void loadObject(Context cxt, String name, Object obj) {
        SharedPreferences sp = getPreferences(cxt, name);
        FieldReflector.loadFields(obj, new PrefsFieldAccessor(sp));
    }

    public static void saveObject(Context cxt, String name, Object obj) {
        SharedPreferences.Editor editor = getPreferences(cxt, name).edit();
        FieldReflector.saveFields(obj, new PrefsFieldAccessor(editor));
        // All field writes land together in this one synchronous commit.
        editor.commit();
    }

    public static void clearPreferences(Context cxt, String name) {
        // Empties the whole file, not just the fields of one object.
        getPreferences(cxt, name).edit().clear().commit();
    }

    public static void putString2(Context cxt, String name, String key, String value) {
        getPreferences(cxt, name).edit().putString(key, value).commit();
    }

    public static boolean getBooleanValue(Context cxt, String name, String key) {
        return getPreferences(cxt, name).getBoolean(key, false);
    }

    public static String getStringValue(Context cxt, String name, String key) {
        return getPreferences(cxt, name).getString(key, "");
    }

    public static int getIntValue(Context cxt, String name, String key) {
        // Since an absent key reads as -1, a stored -1 cannot be told apart from no value.
        return getPreferences(cxt, name).getInt(key, -1);
    }

    public static void putBoolean2(Context cxt, String name, String key, boolean value) {
        getPreferences(cxt, name).edit().putBoolean(key, value).commit();
    }

    public static void putInt2(Context cxt, String name, String key, int value) {
        getPreferences(cxt, name).edit().putInt(key, value).commit();
    }

}
