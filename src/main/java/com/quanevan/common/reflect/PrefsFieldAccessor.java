/*
 * Adapts SharedPreferences to FieldStore. The constructor decides whether an instance writes
 * through an Editor or reads from the preferences, and the other field stays null, so each
 * instance must be used only for its own direction. Puts only stage changes, and the caller
 * commits or applies the Editor. Reads return 0, false or null for missing keys.
 */
package com.quanevan.common.reflect;

import android.content.SharedPreferences;
import android.util.Base64;

import com.google.gson.Gson;
import com.quanevan.common.fields.FieldStore;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * FieldStore over SharedPreferences: built on an Editor it writes, built on the preferences it reads.
 * Enums are stored by name, float/double as floats, other objects as JSON.
 */
public class PrefsFieldAccessor implements FieldStore {

    private static final Gson gson = new Gson();

    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;

    public PrefsFieldAccessor(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    public PrefsFieldAccessor(SharedPreferences.Editor editor) {
        this.editor = editor;
    }

    @Override
    public void putInt(String key, int value) {
        editor.putInt(key, value);
    }

    @Override
    public void putLong(String key, long value) {
        editor.putLong(key, value);
    }

    @Override
    public void putString(String key, String value) {
        editor.putString(key, value);
    }

    @Override
    public void putBoolean(String key, boolean value) {
        editor.putBoolean(key, value);
    }

    @Override
    public void putSerializable(String key, Serializable value) {
        if (value == null) {
            // Removing the key makes containsKey report it absent later, so a loader leaves that
            // field at its initial value.
            editor.remove(key);
            return;
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(value);
            out.close();
            // The serialized bytes are stored as single-line Base64 text (NO_WRAP), and
            // getSerializable decodes them with the same flag.
            editor.putString(key, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void putObject(String key, Object value, Class<?> classType) {
        if (value == null) {
            editor.remove(key);
        } else if (classType.isEnum()) {
            // Enums are stored by name(). If a constant is renamed, the old text no longer
            // matches, and getObject returns null for it.
            editor.putString(key, ((Enum<?>) value).name());
        } else if (classType == float.class || classType == double.class || value instanceof Float || value instanceof Double) {
            // double is narrowed to float, so 0.1 reads back as about 0.10000000149.
            editor.putFloat(key, ((Number) value).floatValue());
        } else {
            // Anything else becomes Gson JSON, which getObject parses back with the same class.
            editor.putString(key, gson.toJson(value));
        }
    }

    @Override
    public int getInt(String key) {
        return prefs.getInt(key, 0);
    }

    @Override
    public long getLong(String key) {
        return prefs.getLong(key, 0);
    }

    @Override
    public String getString(String key) {
        return prefs.getString(key, null);
    }

    @Override
    public boolean getBoolean(String key) {
        return prefs.getBoolean(key, false);
    }

    @Override
    public Serializable getSerializable(String key) {
        String text = prefs.getString(key, null);
        if (text == null) {
            return null;
        }
        try {
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(text, Base64.NO_WRAP)));
            return (Serializable) in.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public Object getObject(String key, Class<?> classType) {
        // float and double are checked before getString because they are stored with putFloat, and
        // reading a float entry as a String throws ClassCastException.
        if (classType == float.class || classType == Float.class) {
            return prefs.getFloat(key, 0f);
        }
        if (classType == double.class || classType == Double.class) {
            // Widens the stored float; precision lost when saving does not come back.
            return (double) prefs.getFloat(key, 0f);
        }
        String text = prefs.getString(key, null);
        if (text == null) {
            return null;
        }
        if (classType.isEnum()) {
            try {
                return Enum.valueOf((Class<? extends Enum>) classType, text);
            } catch (IllegalArgumentException e) {
                return null;
            }
        }
        return gson.fromJson(text, classType);
    }

    @Override
    public boolean containsKey(String key) {
        return prefs.contains(key);
    }
}
