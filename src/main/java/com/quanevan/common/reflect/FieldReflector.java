/*
 * Walks getClass().getFields(), which includes inherited public fields, and sends each field
 * through a typed store call chosen by its declared type. Saving goes through putField and loading
 * through getField. A field whose copy throws is printed and skipped, and the remaining fields
 * still run.
 */
package com.quanevan.common.reflect;

import com.quanevan.common.fields.FieldStore;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Copies an object's public instance fields to and from a FieldStore, keyed by field name.
 * Static and transient fields are skipped; final fields are written but never loaded.
 */
public class FieldReflector {

    public static void saveFields(Object obj, FieldStore store) {
        for (Field field : obj.getClass().getFields()) {
            int mod = field.getModifiers();
            if (Modifier.isStatic(mod) || Modifier.isTransient(mod)) {
                continue;
            }
            try {
                putField(obj, field, store);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    public static void loadFields(Object obj, FieldStore store) {
        for (Field field : obj.getClass().getFields()) {
            int mod = field.getModifiers();
            if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || Modifier.isFinal(mod)) {
                continue;
            }
            // A key that is not stored leaves the field at its initial value.
            if (!store.containsKey(field.getName())) {
                continue;
            }
            try {
                getField(obj, field, store);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private static void putField(Object obj, Field field, FieldStore store) throws IllegalAccessException {
        String key = field.getName();
        Class<?> type = field.getType();
        if (type == int.class || type == short.class || type == byte.class) {
            // short and byte are widened to int because the store has no smaller type. getField
            // narrows them back, so 300 read into a byte field becomes 44.
            store.putInt(key, ((Number) field.get(obj)).intValue());
        } else if (type == long.class) {
            store.putLong(key, field.getLong(obj));
        } else if (type == boolean.class) {
            store.putBoolean(key, field.getBoolean(obj));
        } else if (type == String.class) {
            store.putString(key, (String) field.get(obj));
        } else {
            // Everything else goes to putObject with the declared type: char, float, double, boxed
            // types, enums and nested objects. Primitives arrive boxed from field.get.
            store.putObject(key, field.get(obj), type);
        }
    }

    private static void getField(Object obj, Field field, FieldStore store) throws IllegalAccessException {
        String key = field.getName();
        Class<?> type = field.getType();
        if (type == int.class) {
            field.setInt(obj, store.getInt(key));
        } else if (type == short.class) {
            field.setShort(obj, (short) store.getInt(key));
        } else if (type == byte.class) {
            field.setByte(obj, (byte) store.getInt(key));
        } else if (type == long.class) {
            field.setLong(obj, store.getLong(key));
        } else if (type == boolean.class) {
            field.setBoolean(obj, store.getBoolean(key));
        } else if (type == String.class) {
            field.set(obj, store.getString(key));
        } else {
            Object value = store.getObject(key, type);
            // A null is never written into a primitive field such as char or float, where set
            // would throw. Object fields do receive null.
            if (value != null || !type.isPrimitive()) {
                field.set(obj, value);
            }
        }
    }
}
