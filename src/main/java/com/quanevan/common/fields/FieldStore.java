/*
 * Typed key-value operations that FieldReflector saves object fields through and loads them from,
 * keyed by field name. putObject and getObject take the field's declared type so the store can
 * choose an encoding. containsKey lets a loader skip keys that were never stored.
 */
package com.quanevan.common.fields;

import java.io.Serializable;

/**
 * Key-value store that FieldReflector reads object fields from and writes them to.
 */
public interface FieldStore {
    void putInt(String key, int value);

    void putLong(String key, long value);

    void putString(String key, String value);

    void putBoolean(String key, boolean value);

    void putSerializable(String key, Serializable value);

    void putObject(String key, Object value, Class<?> classType);

    int getInt(String key);

    long getLong(String key);

    String getString(String key);

    boolean getBoolean(String key);

    Serializable getSerializable(String key);

    Object getObject(String key, Class<?> classType);

    boolean containsKey(String key);
}
