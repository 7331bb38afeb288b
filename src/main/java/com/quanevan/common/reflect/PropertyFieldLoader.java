/*
 * Lets FieldReflector.loadFields fill an object's fields from a PropertiesReader. Every value is
 * held as text and converted either by the reader or in getObject. Writes are dropped, so saving
 * through this store keeps nothing.
 */
package com.quanevan.common.reflect;

import com.quanevan.common.config.PropertiesReader;
import com.quanevan.common.fields.FieldStore;

import java.io.Serializable;

/**
 * Read-only FieldStore over a properties file; the put methods do nothing.
 */
public class PropertyFieldLoader implements FieldStore {

    private PropertiesReader reader;

    public PropertyFieldLoader(PropertiesReader reader) {
        this.reader = reader;
    }

    @Override
    public void putInt(String key, int value) {
    }

    @Override
    public void putLong(String key, long value) {
    }

    @Override
    public void putString(String key, String value) {
    }

    @Override
    public void putBoolean(String key, boolean value) {
    }

    @Override
    public void putSerializable(String key, Serializable value) {
    }

    @Override
    public void putObject(String key, Object value, Class<?> classType) {
    }

    @Override
    public int getInt(String key) {
        return reader.getInt(key, 0);
    }

    @Override
    public long getLong(String key) {
        return reader.getLong(key, 0);
    }

    @Override
    public String getString(String key) {
        return reader.getString(key, null);
    }

    @Override
    public boolean getBoolean(String key) {
        return reader.getBoolean(key, false);
    }

    @Override
    public Serializable getSerializable(String key) {
        // Returns the raw property text, which is Serializable because it is a String.
        return reader.getString(key, null);
    }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public Object getObject(String key, Class<?> classType) {
        String text = reader.getString(key, null);
        if (text == null) {
            return null;
        }
        if (classType.isEnum()) {
            // An unknown name makes Enum.valueOf throw IllegalArgumentException. loadFields
            // catches it and leaves the field unchanged.
            return Enum.valueOf((Class<? extends Enum>) classType, text);
        }
        if (classType == float.class || classType == Float.class) {
            // Text such as "1.5" parses; unparsable text throws NumberFormatException, which is
            // caught the same way.
            return Float.valueOf(text);
        }
        if (classType == double.class || classType == Double.class) {
            return Double.valueOf(text);
        }
        // Other types, including boxed Integer or Long, get null. getField then sets an object
        // field to null and leaves a primitive char unchanged.
        return null;
    }

    @Override
    public boolean containsKey(String key) {
        return reader.contains(key);
    }
}
